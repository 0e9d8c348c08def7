/*
 * Runs an email and password login screen. Text watchers enable the login button only when the
 * email is well formed and the password is not empty. The button, or the keyboard's Go action,
 * starts a Cognito authentication through CognitoLoginHelper. If that succeeds, the host activity
 * finishes with result 1. If it fails, an error message is picked by exception type and a
 * Lightbulb login is tried with the same credentials; a session token from it is stored and
 * registration is opened. The host must implement LoginCallbacks, which supplies the ApiProvider
 * for the Lightbulb client and receives forgot-password clicks.
 */
package evsara.com.worknow.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.evsara.sgcore.api.ApiProvider
import com.evsara.sgcore.app.SGFragment
import com.evsara.sgcore.cognito.CognitoLoginHelper
import com.evsara.sgcore.lightbulb.LightbulbClient
import com.evsara.sgcore.rx.bind
import com.evsara.sgcore.rx.each
import com.evsara.sgcore.rx.thread
import com.evsara.sgcore.rx.RxUtils
import com.evsara.sgcore.view.BusyLayout
import com.evsara.sgcore.view.SGButton
import com.evsara.sgcore.view.SGEditText

import java.util.Locale

import evsara.com.worknow.R
import evsara.com.worknow.WorkNowAmazonUtils
import evsara.com.worknow.api.WNIdentityManager
import evsara.com.worknow.onboarding.RegistrationActivity
import evsara.com.worknow.util.Analytics
import evsara.com.worknow.util.SGViewUtils

import timber.log.Timber

class CognitoLoginFragment : SGFragment() {

  /**
   * Set in onAttach and cleared in onDetach, so a forgot-password click while detached does
   * nothing.
   */
  private var emailLoginCallbacks: LoginCallbacks? = null
  /**
   * Assigned only in onAttach, so it is ready before any view callback can call tryA2ALogin.
   */
  private lateinit var lightbulbClient: LightbulbClient

  /**
   * Lowercased with the root locale, so Cognito, Lightbulb and the forgot-password callback all
   * receive the same form of the email.
   */
  val userEmail: String
    get() = requireView().findViewById<SGEditText>(R.id.edittext_login_email)?.text.toString().lowercase(Locale.ROOT)

  /**
   * Read fresh from the field on each access and, unlike userEmail, not lowercased.
   */
  val userPassword: String
    get() = requireView().findViewById<SGEditText>(R.id.edittext_login_password)?.text.toString()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_email_login, container, false)
    Analytics.trackLogin(activity, Analytics.AnalyticEvent.LOGIN_SCREEN)

    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    showBusy(false)
    setupTnC()
    hookupTextWatchers()

    requireView().findViewById<SGButton>(R.id.button_login_email).setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        cognitoHandleLogin()
      }
    })

      // Passes the current lowercased email, which may be empty or malformed, since this button is
      // never disabled here.
      requireView().findViewById<SGButton>(R.id.button_login_forgot).setOnClickListener(object : View.OnClickListener {
          override fun onClick(view: View) {
              emailLoginCallbacks?.onForgotButtonClicked(userEmail)
          }
      })
  }

  override fun onDestroyView() {
    // Drops the subscriptions bound with bind(this), so their callbacks do not reach requireView()
    // after the view is gone.
    RxUtils.cleanupSubscriptions(this)
    super.onDestroyView()
  }

  private fun setupTnC() {
    val tncview = requireView().findViewById<TextView>(R.id.text_login_tnc)
    tncview.movementMethod = LinkMovementMethod.getInstance()
  }

  private fun showBusy(busy: Boolean) = requireView().findViewById<BusyLayout>(R.id.busy_button)?.incrementBusy(busy)

  private val loginTextWatcher = object : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(editable: Editable?) {
      val loginButton = requireView().findViewById<SGButton>(R.id.button_login_email)!!
      loginButton.isEnabled = Patterns.EMAIL_ADDRESS.matcher(userEmail).matches() && userPassword.isNotEmpty()
    }
  }

  private fun onLoginComplete() {
    activity?.apply {
      // Returns result code 1 to the caller with no result Intent.
      setResult(1)
      finish()
    }
  }

  /**
   * Visibility of the error text is controlled only here; showErrorBasedOn sets the text alone.
   */
  private fun showErrorState(show: Boolean) {
    for (editText in listOf<SGEditText>(requireView().findViewById(R.id.edittext_login_email), requireView().findViewById(R.id.edittext_login_password))) {
      if (show) {
        SGViewUtils.setViewBackground(activity, editText, R.drawable.bg_edittext_red_underline)
      } else {
        SGViewUtils.setViewBackground(activity, editText, R.drawable.bg_login_edittext_selector)
      }
    }

    requireView().findViewById<TextView>(R.id.text_login_error_msg).visibility = if (show) View.VISIBLE else View.GONE
  }

  private fun hookupTextWatchers() {
    requireView().findViewById<SGEditText>(R.id.edittext_login_email).addTextChangedListener(loginTextWatcher)
    requireView().findViewById<SGEditText>(R.id.edittext_login_password).addTextChangedListener(loginTextWatcher)

    // Go triggers the login button's click listener, so it takes the same path as a tap. Other
    // actions return false and keep their default handling.
    requireView().findViewById<SGEditText>(R.id.edittext_login_password).setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(view: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        when (actionId) {
          EditorInfo.IME_ACTION_GO -> {
            val button = requireView().findViewById<SGButton>(R.id.button_login_email)
            button?.callOnClick()
            return true
          }
          else -> return false
        }
      }
    })
  }

  private fun cognitoHandleLogin() {
    showBusy(true)
    // Hides any error from an earlier attempt before the new one starts.
    showErrorState(false)

    // The lowercased email is the Cognito username, and context!! throws if the fragment is
    // detached.
    val user: CognitoUser = WorkNowAmazonUtils.get(context!!).cognitoUserPool.getUser(userEmail)
    val userHandler = CognitoLoginHelper(user, userPassword)

    userHandler.authenticate().thread().each {
      showBusy(false)
      onLoginComplete()
    }.error { error: Throwable ->
      Timber.d(error, "Could not log in to Cognito")

      showBusy(false)
      // The message text is set but stays hidden: showErrorState(false) ran at the start, and it
      // is shown only if the Lightbulb attempt below also fails.
      showErrorBasedOn(error)
      // Fall back to a Lightbulb login when the Cognito login fails
      tryA2ALogin()
    }.bind(this)
  }

  private fun showErrorBasedOn(error: Throwable) {
    // A user who is not found and wrong credentials share the credential message; every other
    // error gets the generic one.
    when (error) {
      is UserNotFoundException,
      is NotAuthorizedException -> {
        requireView().findViewById<TextView>(R.id.text_login_error_msg).text = getString(R.string.login_error_msg)
      }
      else -> {
        requireView().findViewById<TextView>(R.id.text_login_error_msg).text = getString(R.string.login_error_generic_message)
      }
    }
  }

  private fun tryA2ALogin() {
    showBusy(true)

    // Retries with the same lowercased email and raw password that Cognito rejected.
    lightbulbClient.loginUser(userEmail, userPassword).thread().each { session ->
      showBusy(false)
      // A null token only logs: busy is cleared, but no error is shown and no screen opens.
      if (session.lightbulbSessionToken == null) {
        Timber.w("Lightbulb session token NULL")
      } else {
        // Stores the session before RegistrationActivity starts, so it is in place when
        // registration opens.
        WNIdentityManager.getInstance(this).setLightbulbSessionData(session, userEmail)
        activity?.let {
          RegistrationActivity.start(it)
        }
      }
    }.error { error: Throwable ->
      Timber.e(error, "Can't log in to Lightbulb")
      showBusy(false)
      showErrorState(true)
    }.bind(this)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Failing fast here means the safe cast below always succeeds, and lightbulbClient is built
    // from the host's ApiProvider on each attach.
    if (context !is LoginCallbacks) {
      throw RuntimeException("$context must implement LoginCallbacks")
    }
    emailLoginCallbacks = (context as? LoginCallbacks)?.apply {
      val apiProvider = this.apiProviderFromActivity
      lightbulbClient = LightbulbClient(apiProvider)
    }
  }

  override fun onDetach() {
    super.onDetach()
    emailLoginCallbacks = null
  }

  /**
   * Contract the host activity must fulfil. It provides the API access for Lightbulb and handles
   * the forgot-password flow with the typed email.
   */
  interface LoginCallbacks {
    val apiProviderFromActivity: ApiProvider
    fun onForgotButtonClicked(email: String)
  }

  companion object {
    @JvmStatic
    fun newInstance(): CognitoLoginFragment {
      return CognitoLoginFragment()
    }
  }
}
