package app.contact

import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.main.common.feature.location.contact.Contact
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.location.check.ContactController

/** The phone's contacts; a tap hands that contact's phone back ("contact" result) and goes back. */
class ContactListFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_contact_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val controller = ContactController()
        controller.addLocationClick = { contact ->
            setFragmentResult("contact", bundleOf("phone" to contact.phone))
            navigator()?.pop()
        }
        view.findViewById<RecyclerView>(R.id.contactList).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = controller.adapter
        }
        controller.setData(readContacts())
    }

    private fun readContacts(): List<Contact> {
        val contacts = ArrayList<Contact>()
        requireContext().contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER), null, null, Phone.DISPLAY_NAME)
            ?.use { cursor ->
                while (cursor.moveToNext()) {
                    contacts.add(Contact(cursor.getString(0) ?: "", nationalNumber(cursor.getString(1) ?: "")))
                }
            }
        return contacts
    }

    /** The digits of [number] without the country code: a number stored as +86 or 0086 keeps its 11 national digits. */
    private fun nationalNumber(number: String): String {
        val digits = number.filter { it.isDigit() }
        val international = digits.length == 13 && digits.startsWith("86") || digits.length == 15 && digits.startsWith("0086")
        return if (international) digits.takeLast(11) else digits
    }
}
