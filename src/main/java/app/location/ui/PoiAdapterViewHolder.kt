/*
 * Looks up the title and check-mark views once per inflated row, so binding code reuses them
 * instead of searching the row again.
 */
package app.location.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimetix.searcher.R

/** A POI row: its title and the mark of the picked one. */
class PoiAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val titleView: TextView = view.findViewById(R.id.title)

    @JvmField
    val checkView: View = view.findViewById(R.id.check)
}
