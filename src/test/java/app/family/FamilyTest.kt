/*
 * Exercises the family features (joining by code, creating, the privacy prompt, the manage page
 * and dissolving) against a launched app whose server keeps users and families in plain maps. Each
 * test begins with start, which stores a login and by default marks the privacy prompt as handled.
 * Pages are then pushed directly with open, and taps go through the click extension, which idles
 * after each one. otherFamily seeds a family owned by another user, and refreshFamily makes the
 * view model reload family state after the server maps have been changed directly.
 */
package app.family

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.family.emergency.EmergencyContactFragment
import app.family.join.CreateOrJoinFamilyFragment
import app.family.join.FamilyManageFragment
import app.family.join.PrivacyPromptDialog
import app.home.HomeFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mimetix.searcher.R
import com.mimetix.searcher.feature.AppRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class FamilyTest {
    /**
     * JUnit makes a fresh instance for every test, so each test gets its own AppRun.
     */
    private val run = AppRun()
    /**
     * Set only by start, so any test that reads it must call start first.
     */
    private lateinit var user: StubServer.User

    @After
    fun tearDown() = run.close()

    private val viewModel get() = run.viewModel

    private fun start(prompted: Boolean = true) {
        user = run.storeLogin(phone = "13800007777")
        // A stored false means the prompt is not shown, as the privacy test proves, so the default
        // start keeps the prompt from covering the pages; with prompted false nothing is written
        // and the prompt appears.
        if (prompted) run.config.edit().putBoolean("privacy_join_family", false).commit()
        run.launch()
        run.until("home page") { run.page is HomeFragment }
    }

    private fun open(page: Fragment): View {
        run.activity.navigator().push(page)
        // Waits for this exact instance on top and for its view, so requireView cannot throw.
        run.until(page.javaClass.simpleName) { run.page === page && page.view != null }
        return page.requireView()
    }

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        run.idle(600)
    }

    private fun refreshFamily() {
        var done = false
        // done flips only after refreshFamily returns inside the activity's task, and until polls
        // it, so the caller continues with the reloaded state.
        run.activity.launchTask { viewModel.refreshFamily(); done = true }
        run.until("family") { done }
    }

    private fun otherFamily(): StubServer.Family {
        // The owner is put into the server's users map so lookups by ownerId find it, and is added
        // to its own family's members.
        val owner = StubServer.User(9001, "owner", "13900009999", null).also { run.server.users[it.userId] = it }
        return StubServer.Family(77, "Family77", "777777", owner.userId).also {
            it.members.add(owner.userId)
            run.server.families[it.familyId] = it
        }
    }

    @Test
    fun joinByCodeChecksTheCodeThenJoinsAndLeaves() {
        start()
        val family = otherFamily()
        val page = CreateOrJoinFamilyFragment()
        val view = open(page)
        view.click(R.id.joinFamily)
        // An empty code is rejected on the field itself, before any join attempt.
        assertEquals("请输入家庭码", view.findViewById<TextInputLayout>(R.id.codeTextInput).error)
        view.findViewById<TextInputEditText>(R.id.codeEditText).setText("000000")
        view.click(R.id.joinFamily)
        // An unknown code is answered by a toast and leaves the user on the create-or-join page.
        run.until("wrong code") { ShadowToast.showedToast("家庭码不存在") }
        assertTrue(run.page === page)
        view.findViewById<TextInputEditText>(R.id.codeEditText).setText(family.code)
        view.click(R.id.joinFamily)
        run.until("joined") { run.page is HomeFragment }
        // A successful join puts the user in the server family and returns home, and the view
        // model then reports a family but not ownership.
        assertTrue(user.userId in family.members)
        assertEquals(true, viewModel.hasFamily.value)
        assertFalse(viewModel.isOwner)
    }

    /** Creates a family from the family page through its create-or-join page. */
    private fun createFamily() {
        start()
        open(FamilyManageFragment()).click(R.id.createOrJoinFamily)
        // page?.view tolerates the moment between pages when the top fragment has no view yet.
        run.until("create page") { run.page?.view != null && run.page is CreateOrJoinFamilyFragment }
        run.page!!.requireView().click(R.id.createFamily)
        run.until("family page") { run.page is FamilyManageFragment && run.page!!.view != null }
    }

    @Test
    fun createMakesTheUserOwnerAndGoesBackToTheFamilyPage() {
        createFamily()
        assertTrue(ShadowToast.showedToast("创建家庭成功"))
        assertTrue(viewModel.isOwner && viewModel.isInFamily)
        // single also asserts that exactly one family exists.
        assertEquals(user.userId, run.server.families.values.single().ownerId)

        run.activity.navigator().pop()
        run.until("home page") { run.page is HomeFragment }
        open(CreateOrJoinFamilyFragment()).click(R.id.createFamily)
        // A user who already belongs to a family is refused a second create, and the server still
        // holds one family.
        run.until("second create refused") { ShadowToast.showedToast("您已归属于一个家庭") }
        assertEquals(1, run.server.families.size)
    }

    @Test
    fun privacyPromptShowsAfterADelayUntilConfirmed() {
        start(prompted = false)
        open(CreateOrJoinFamilyFragment())
        // The prompt does not appear at once; it shows after a delay, which the next wait covers.
        assertNull(run.shown<PrivacyPromptDialog>())
        run.until("prompt") { run.shown<PrivacyPromptDialog>() != null }
        val prompt = run.shown<PrivacyPromptDialog>()!!
        assertEquals(run.activity.getString(R.string.prompt_dialog_join_create),
            prompt.requireView().findViewById<TextView>(R.id.promptMessage).text.toString())
        prompt.requireView().click(R.id.cancel)
        run.until("closed") { run.shown<PrivacyPromptDialog>() == null }
        // Cancel stores true, so the prompt returns on the next visit.
        assertTrue(run.config.getBoolean("privacy_join_family", false))

        run.activity.navigator().pop()
        open(CreateOrJoinFamilyFragment())
        run.until("prompt again") { run.shown<PrivacyPromptDialog>() != null }
        run.shown<PrivacyPromptDialog>()!!.requireView().click(R.id.confirm)
        // Confirm stores false, so the third visit idles a full second and still finds no prompt.
        run.until("confirmed") { !run.config.getBoolean("privacy_join_family", true) }

        run.activity.navigator().pop()
        open(CreateOrJoinFamilyFragment())
        run.idle(1000)
        assertNull(run.shown<PrivacyPromptDialog>())
    }

    @Test
    fun managePageActsByOwnerAndMembership() {
        start()
        val family = otherFamily()
        var view = open(FamilyManageFragment())
        // A member who is not the owner sees exit and not dismiss.
        assertEquals(View.VISIBLE, view.findViewById<Button>(R.id.exitFamily).visibility)
        assertEquals(View.GONE, view.findViewById<Button>(R.id.dismissFamily).visibility)
        view.click(R.id.manageFamily)
        // Managing is refused to a non-owner with a toast.
        assertTrue(ShadowToast.showedToast("抱歉您没有权限"))
        view.click(R.id.setFamilyEmergencyContact)
        run.until("emergency contact") { run.page is EmergencyContactFragment }
        run.activity.navigator().pop()
        run.until("back") { run.page is FamilyManageFragment }
        // The view is read again from run.page, since coming back may have given the fragment a
        // new view.
        view = run.page!!.requireView()
        view.click(R.id.createOrJoinFamily)
        run.until("create or join") { run.page is CreateOrJoinFamilyFragment }
        run.activity.navigator().pop()

        // The user is added on the server, then refreshFamily brings the view model up to date,
        // and a fresh manage page is opened so it renders with the membership.
        family.members.add(user.userId)
        refreshFamily()
        run.activity.navigator().pop()
        view = open(FamilyManageFragment())
        view.click(R.id.createOrJoinFamily)
        assertTrue(ShadowToast.showedToast("您已归属于一个家庭"))
        view.click(R.id.inviteFamilyMembers)
        // The invite dialog is an AlertDialog whose message must contain the family code.
        run.until("invite code") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        assertTrue(message.toString(), message.contains(family.code))
        ShadowDialog.getLatestDialog().dismiss()
        view.click(R.id.exitFamily)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.until("left the family") { user.userId !in family.members && run.page is HomeFragment }
        assertEquals(false, viewModel.hasFamily.value)
    }

    @Test
    fun ownerDissolvesTheFamilyThatARestartStillShows() {
        createFamily()
        // Tears the activity down through its controller and launches again, so the checks that
        // follow see family state as rebuilt after a restart.
        run.controller.pause().stop().destroy()
        run.launch()
        run.until("home page") { run.page is HomeFragment }
        val code = run.server.families.values.single().code
        val profile = open(app.me.click.ProfileFragment())
        // The profile shows the code after a fixed prefix.
        assertEquals("家庭码：$code", profile.findViewById<TextView>(R.id.familyCodeTextView).text.toString())
        run.activity.navigator().pop()
        val manage = open(FamilyManageFragment())
        // The owner sees dismiss and not exit.
        assertEquals(View.GONE, manage.findViewById<Button>(R.id.exitFamily).visibility)
        assertEquals(View.VISIBLE, manage.findViewById<Button>(R.id.dismissFamily).visibility)
        manage.click(R.id.dismissFamily)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        run.idle(100)
        assertEquals(1, run.server.families.size)
        manage.click(R.id.dismissFamily)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button removes the family from the server and leaves the manage page.
        run.until("dissolved") { run.server.families.isEmpty() && run.page !is FamilyManageFragment }
    }
}
