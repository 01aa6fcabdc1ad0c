/*
 * Drives the sign-in and password-reset screens against a local HTTP server that is started fresh
 * before each test, with its address handed to the app through the "hilolquiz.backend" system
 * property. Tests fill fields with type and tap through send, which waits for the reply's toast
 * and returns the intent of any screen started. The reset chain runs ForgotPasswordActivity, then
 * ConfirmationActivity, then NewPasswordActivity, and back to LoginActivity, with the login passed
 * along as "username".
 */
package uz.hilolnashr.hilolquiz

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.EditText
import backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import uz.hilolnashr.hilolquiz.activities.MainActivity
import uz.hilolnashr.hilolquiz.ui.authenticate.ConfirmationActivity
import uz.hilolnashr.hilolquiz.ui.authenticate.ForgotPasswordActivity
import uz.hilolnashr.hilolquiz.ui.authenticate.LoginActivity
import uz.hilolnashr.hilolquiz.ui.authenticate.NewPasswordActivity

/** Sign in and the password reset, against the backend stand-in. */
class AuthTest : AppTestBase() {
    /**
     * Assigned in startBackend before every test, so each test talks to its own server.
     */
    private lateinit var backend: BackendStub

    @Before fun startBackend() {
        // Port 0 is passed instead of a fixed number, and the port actually used is read back from
        // port() below.
        backend = BackendStub.start(0)
        System.setProperty("hilolquiz.backend", "http://127.0.0.1:" + backend.port())
    }

    /**
     * Runs after every test, including the one that stops the server partway through.
     */
    @After fun stopBackend() = backend.stop()

    private fun android.app.Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Taps [button] and waits for the backend's answer: a toast or a started screen. */
    private fun android.app.Activity.send(button: Int): Intent? {
        // Clearing first makes the wait below end only on a toast from this click, not one left by
        // an earlier step.
        ShadowToast.reset()
        findViewById<android.view.View>(button).performClick()
        // Replies are handled off the main thread, so the looper is pumped until a toast shows; if
        // none comes, idle stops after 5 s and the started intent is still read.
        idle { ShadowToast.getLatestToast() != null }
        // Null means the click opened no screen; reading the intent takes it off the queue, so a
        // later call sees only newer starts.
        return started(this)
    }

    private fun login(user: String, password: String): LoginActivity =
        launch<LoginActivity>().apply { type(R.id.etLogin, user); type(R.id.etPassword, password) }

    @Test fun signInSavesTheSessionAndOpensMain() {
        // The space typed into the login is expected to be gone from the field, as the next
        // assertion checks.
        val activity = login("a li", "secret123")
        assertEquals("ali", activity.findViewById<EditText>(R.id.etLogin).text.toString())
        val main = activity.send(R.id.btnSend)
        // A good sign-in opens MainActivity and leaves the user name, the user id "1" and a
        // non-empty session id in the preferences.
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertEquals("ali", prefs.getString("username", ""))
        assertEquals("1", prefs.getString("userID", ""))
        assertTrue(prefs.getString("sessionID", "")!!.isNotEmpty())
    }

    @Test fun signInErrorsAndNoConnection() {
        assertNull(login("ali", "wrong").send(R.id.btnSend))
        assertEquals("Login yoki parol xato", lastToast())
        assertNull(prefs.getString("sessionID", null))
        // any other failure shows the backend's error
        assertNull(login("ali", "").send(R.id.btnSend))
        assertEquals("Maydonlar to'ldirilmagan", lastToast())

        val connectivity = MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo makes internet.isConnected return false, so the next
        // LoginActivity shows its no-connection dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        launch<LoginActivity>()
        assertEquals("This page requires internet connection",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test fun aFailureWithoutAJsonBodyShowsTheRequestsOwnMessage() {
        // With the server stopped every request is refused, so no JSON error body arrives and each
        // screen falls back to the request's own message, as NewPasswordActivity's failure branch
        // does.
        backend.stop()
        fun refused(started: Intent?) {
            assertNull(started)
            assertTrue(lastToast()!!.contains("Connection refused"))
        }
        refused(login("ali", "secret123").send(R.id.btnSend))
        for (login in listOf("ali@example.com", "+998901234567")) {
            refused(launch<ForgotPasswordActivity>().apply { type(R.id.etLogin, login) }.send(R.id.btnSend))
        }
        val username = Intent().putExtra("username", "ali")
        refused(launch<ConfirmationActivity>(username).apply { type(R.id.etConfirmation, "1234") }.send(R.id.btnConfirm))
        // A non-empty password gets past the empty check, so the click really sends the request.
        refused(launch<NewPasswordActivity>(username).apply { type(R.id.etPassword, "yangi789") }.send(R.id.btnSend))
    }

    @Test fun passwordResetByEmailThenSignInWithTheNewPassword() {
        val forgot = launch<ForgotPasswordActivity>().apply { type(R.id.etLogin, "ali@example.com") }
        val confirm = forgot.send(R.id.btnSend)!!
        assertEquals(ConfirmationActivity::class.java.name, confirm.component!!.className)
        // The default true makes a missing extra fail this check as well as a wrong one.
        assertEquals(false, confirm.getBooleanExtra("isPhoneNumber", true))

        val confirmation = launch<ConfirmationActivity>(confirm)
        // The code is read from the server for that e-mail, so the confirmation is accepted.
        confirmation.type(R.id.etConfirmation, backend.codeFor("ali@example.com"))
        val newPassword = confirmation.send(R.id.btnConfirm)!!
        assertEquals(NewPasswordActivity::class.java.name, newPassword.component!!.className)
        assertEquals("ali@example.com", newPassword.getStringExtra("username"))

        val change = launch<NewPasswordActivity>(newPassword).apply { type(R.id.etPassword, "yangi789") }
        // A true status on the new password returns to LoginActivity, and signing in with it then
        // opens MainActivity.
        assertEquals(LoginActivity::class.java.name, change.send(R.id.btnSend)!!.component!!.className)
        assertEquals(MainActivity::class.java.name, login("ali@example.com", "yangi789").send(R.id.btnSend)!!.component!!.className)
    }

    @Test fun forgotPasswordByPhoneOrBadTextAndConfirmationErrors() {
        var forgot = launch<ForgotPasswordActivity>().apply { type(R.id.etLogin, "+998901234567") }
        val confirm = forgot.send(R.id.btnSend)!!
        assertEquals(true, confirm.getBooleanExtra("isPhoneNumber", false))
        assertEquals("+998901234567", confirm.getStringExtra("username"))

        forgot = launch<ForgotPasswordActivity>().apply { type(R.id.etLogin, "99890123456") }
        // Eleven digits without a plus sign are rejected with a prompt toast, and nothing starts.
        assertNull(forgot.send(R.id.btnSend))
        assertEquals("Iltimos eletron pochta manzilingizni yoki telefon raqamingizni kiriting", lastToast())

        val confirmation = launch<ConfirmationActivity>(confirm)
        assertNull(confirmation.send(R.id.btnConfirm))
        assertEquals("Tasdiqlash kodini kiriting", lastToast())
        // Picks a code that surely differs from the real one: "1111" when the server holds "0000",
        // otherwise "0000".
        confirmation.type(R.id.etConfirmation, if (backend.codeFor("998901234567") == "0000") "1111" else "0000")
        assertNull(confirmation.send(R.id.btnConfirm))
        assertEquals("Kod noto'g'ri", lastToast())
    }
}
