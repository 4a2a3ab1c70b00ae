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
                    contacts.add(Contact(cursor.getString(0) ?: "", cursor.getString(1)?.filter { it.isDigit() } ?: ""))
                }
            }
        return contacts
    }
}
