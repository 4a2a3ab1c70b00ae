/*
 * Passes the signed-in user between pages in a Parcel. writeToParcel and CREATOR must keep one
 * field order: the long id, three nullable strings, then the VIP flag as an int.
 */
package app.me.click

import android.os.Parcel
import android.os.Parcelable

/** The signed-in user as the server describes it; passed to pages as an argument. */
class UserInfo(
    val userId: Long,
    val nickname: String?,
    val phone: String?,
    val avatarUrl: String?,
    val isVip: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(nickname)
        parcel.writeString(phone)
        parcel.writeString(avatarUrl)
        parcel.writeInt(if (isVip) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        /**
         * Arguments are evaluated left to right, matching the write order, and any non-zero int
         * becomes true.
         */
        override fun createFromParcel(parcel: Parcel): UserInfo = UserInfo(
            parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
    }
}
