package app.family

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.client.core.feature.share.WxShare
import app.client.core.session.DeviceInfo
import app.family.join.FamilyInfo
import app.family.join.FamilyRepository
import app.core.account.login.model.ClickResponse
import app.me.click.UserInfo
import com.locator.app.viewmodel.entity.VipInfo
import core.result.ActionResult
import kotlinx.coroutines.launch
import pub.fury.im.api.model.DeviceRegisterResult
import pub.fury.im.api.model.LoginResult
import pub.fury.net.ApiClient
import pub.fury.net.withToken
import pub.fury.platform.config.ConfigRepository

/** The app-wide state of the user and the session, one instance per activity. */
class FamilyViewModel : ViewModel() {
    var sid: String? = null
    var authCode: String? = null
    var userId: Long? = null
    var uuid: String? = null
    var userLoaded = false

    val userInfo = MutableLiveData<UserInfo?>(null)
    val vipInfo = MutableLiveData<VipInfo?>(null)
    /** True once the user has signed in with a phone. */
    @get:JvmName("loggedInState")
    val isLoggedIn = MutableLiveData(false)
    val unreadCount = MutableLiveData(0)
    /** Whether the check-location page shows its reminder tips and dialog. */
    val reminderState = MutableLiveData<ReminderState?>(null)
    val hasFamily = MutableLiveData(false)
    /** The code that lets others join the user's family. */
    val familyCode = MutableLiveData<String?>(null)
    private var family: FamilyInfo? = null

    val familyId: Long? get() = family?.familyId
    val familyName: String? get() = family?.familyName
    val isInFamily: Boolean get() = family != null
    val isOwner: Boolean get() = family != null && family?.ownerId == userId

    /** Whether a link can go out through WeChat. */
    fun canShare(): Boolean = WxShare.api?.isWXAppInstalled == true

    /** Loads the user's family from the server. */
    suspend fun refreshFamily() {
        val result = withToken { token -> FamilyRepository.get().info(token) }
        if (result is ActionResult.SuccessResult) showFamily(result.data.takeIf { it.familyId != 0L })
    }

    /** Sets the user's family, null when the user has none. */
    fun showFamily(info: FamilyInfo?) {
        family = info
        hasFamily.value = info != null
        familyCode.value = info?.code
    }

    val userName: String? get() = userInfo.value?.nickname

    /** The code of the VIP product that offers a free trial, if the config has one. */
    val vipCode: String? get() = ConfigRepository.current?.commodities?.firstOrNull { it.freeTrialDays > 0 }?.productId

    /** The loaded member's phone; empty when the member has none, null before the member is loaded. */
    val memberPhone: String? get() = userInfo.value?.let { it.phone ?: "" }

    /** One-key login: the SDK's app id and key from the config, and the token it gave. */
    val quickLoginAppId: String get() = ConfigRepository.current?.auth?.appId ?: ""
    val quickLoginAppKey: String get() = ConfigRepository.current?.auth?.secret ?: ""
    var quickLoginToken: String? = null
    var quickLoginSession: String? = null
    /** The payment under way, and where the user came to buy from. */
    var transactionId: String? = null
    var source: String = ""

    fun isLoggedIn(): Boolean = isLoggedIn.value == true

    fun isMember(): Boolean = vipInfo.value?.isVip == true

    suspend fun registerDevice(info: DeviceInfo): ActionResult<DeviceRegisterResult> {
        val result = ApiClient.post("/device/register", info, DeviceRegisterResult::class.java)
        if (result is ActionResult.SuccessResult) {
            authCode = result.data.authCode
            userId = result.data.userId
        }
        return result
    }

    suspend fun quickRegister(): ActionResult<LoginResult> {
        val result = ApiClient.post("/user/quickRegister", mapOf("uuid" to uuid, "authCode" to authCode), LoginResult::class.java)
        if (result is ActionResult.SuccessResult) {
            sid = result.data.sid
            userId = result.data.userId
        }
        return result
    }

    /** Loads the user, then the user's family. */
    suspend fun loadUserInfo(): ActionResult<UserInfo> {
        return ApiClient.post("/user/info", null, UserState::class.java).map {
            val user = it.data.user
            userInfo.value = user
            vipInfo.value = it.data.vip
            isLoggedIn.value = !user.phone.isNullOrEmpty()
            userLoaded = true
            user
        }.also { if (it is ActionResult.SuccessResult) refreshFamily() }
    }

    /** Asks the server to text a login code to [phone]. */
    suspend fun requestSmsCode(phone: String, zone: Int): ActionResult<Any> =
        ApiClient.post("/sms/code", mapOf("phone" to phone, "zone" to zone), Any::class.java)

    /** Signs in with [phone] and the texted [code]; the session becomes that account's. */
    suspend fun login(phone: String, code: String, zone: Int, type: Int, authType: Int): ActionResult<LoginResult> =
        signIn(ApiClient.post("/user/login",
            mapOf("phone" to phone, "code" to code, "zone" to zone, "type" to type, "authType" to authType), LoginResult::class.java))

    fun applyToken(token: String) {
        quickLoginToken = token
    }

    /** Signs in with the one-key login token of [applyToken]. */
    suspend fun loginWithQuickToken(): ActionResult<ClickResponse> =
        signIn(ApiClient.post("/user/quickLogin",
            mapOf("token" to quickLoginToken, "session" to quickLoginSession), ClickResponse::class.java))

    private fun signIn(result: ActionResult<LoginResult>): ActionResult<LoginResult> {
        if (result is ActionResult.SuccessResult) {
            sid = result.data.sid
            userId = result.data.userId
        }
        return result
    }

    /** Reloads the user in the background. */
    fun refresh() {
        viewModelScope.launch { loadUserInfo() }
    }

    /** Loads the home page's data in the background. */
    fun load() {
        viewModelScope.launch {
            val result = ApiClient.post("/home/data", null, HomeData::class.java)
            if (result is ActionResult.SuccessResult) {
                unreadCount.value = result.data.unreadCount
                reminderState.value = result.data.reminder
            }
        }
    }

    private class UserState(val user: UserInfo, val vip: VipInfo?)

    private class HomeData(val unreadCount: Int, val reminder: ReminderState?)
}

class ReminderState(val showTips: Boolean, val showDialog: Boolean)
