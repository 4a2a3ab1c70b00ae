/*
 * View model keeping one final pois holder typed for LocationItem lists.
 */
package app.location;

import java.util.List;

public final class PoisViewModel extends z.p.z_2 {

    public final z.p.r<List<LocationItem>> pois = new z.p.r<>();

}
