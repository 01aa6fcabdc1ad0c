/*
 * Signs a user in. The screen shows a closing dialog when there is no connection, and it strips
 * spaces from the login as it is typed. The send button posts the login and password as a form
 * with Fuel. A 200 reply is parsed for a session ID and a user ID. MainActivity is then started in
 * a fresh task, and the IDs are saved in the "main" preferences together with the login. A link
 * opens ForgotPasswordActivity.
 */
package uz.hilolnashr.hilolquiz.ui.authenticate

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.kittinunf.fuel.Fuel
import com.google.android.material.textfield.TextInputEditText
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import uz.hilolnashr.hilolquiz.R
import uz.hilolnashr.hilolquiz.activities.MainActivity
import uz.hilolnashr.hilolquiz.internet

class LoginActivity : AppCompatActivity() {
    /**
     * Lazy, so the preferences are fetched on first use, in the success callback, once the
     * activity's context is attached.
     */
    val sharedPreference: SharedPreferences by lazy { getSharedPreferences("main", Context.MODE_PRIVATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The dialog does not block: onCreate carries on wiring up the listeners, and only tapping
        // ok finishes the activity.
        if (!internet.isConnected(this)) {
            val dialog = AlertDialog.Builder(this)
                .setTitle("No connection")
                .setMessage("This page requires internet connection")
                .setPositiveButton("ok") { dialog, which ->
                    finish()
                }
                .show()
        }
        findViewById<TextInputEditText>(R.id.etLogin).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Removes every space, so "ab c" becomes "abc".
                val str = p0.toString().replace(" ", "")
                // The comparison ends the recursion: setText fires afterTextChanged again, but the
                // new text has no spaces, so nothing is rewritten. The cursor goes to the end
                // because setText resets it.
                if (p0.toString() != str) {
                    findViewById<TextInputEditText>(R.id.etLogin).setText(str)
                    findViewById<TextInputEditText>(R.id.etLogin).setSelection(str.length)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        findViewById<Button>(R.id.btnSend).setOnClickListener {
            // Connectivity is checked again at click time, since it may have changed after
            // onCreate.
            if (internet.isConnected(this)) {
                sendPostRequest()
            } else {
                val dialog = AlertDialog.Builder(this)
                    .setTitle("No connection")
                    .setMessage("This page requires internet connection")
                    .setPositiveButton("ok") { dialog, which ->
                        finish()
                    }
                    .show()
            }
        }

        findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(intent)
        }

    }

    fun sendPostRequest() {
        val login = "${findViewById<TextInputEditText>(R.id.etLogin).text}"
        val password = findViewById<TextInputEditText>(R.id.etPassword).text
        // Both values are URL-encoded, so an & or = in a password cannot break the form.
        val body = "username=${URLEncoder.encode(login, "UTF-8")}&password=${URLEncoder.encode(password.toString(), "UTF-8")}&deviceKey=123456"
        val url = URL("https://books.example/newapi/site/login")

        val request = Fuel.post(url.toString())
            .header("Content-Type", "application/x-www-form-urlencoded")
            .body(body)

        // Only 2xx replies reach the first lambda, and only exactly 200 is handled there. Other
        // replies arrive in the second lambda as a FuelError, whose response carries the status
        // code.
        request.responseString { request, response, result ->
            result.fold({
                if (response.statusCode == 200) {

                    var data = String(response.data, Charsets.UTF_8)
                    var data1 = JSONObject(data)
                    // The "data" value is a string that holds JSON, so it is parsed a second time
                    // before sessionID and userID are read.
                    var dataArr = data1.getString("data")
                    var res = JSONObject(dataArr)
                    val sessionID = res.getString("sessionID")
                    val userID = res.getString("userID")

                    Toast.makeText(this, "Tizimga muvaffaqqiyatli kirdingiz", Toast.LENGTH_SHORT)
                        .show()
                    var intent = Intent(this, MainActivity::class.java)
                    // Together the flags make MainActivity the root of a new task and clear the
                    // existing back stack, so pressing back does not return to login.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)

                    val editor = sharedPreference.edit()
                    editor.putString("sessionID", sessionID)
                    // The stored username is the login as it was sent, already stripped of spaces
                    // by the watcher.
                    editor.putString("username", login)
                    editor.putString("userID", userID)


                    // commit writes synchronously, so the values are stored before finish() runs.
                    editor.commit()
                    finish()
                }
            }, {
                // 401, 402 and 403 get fixed messages; any other failure shows the "error" key of
                // its JSON body, or the request's own message when the body is not such JSON.
                if (it.response.statusCode == 401) {
                    Toast.makeText(this, "Login yoki parol xato", Toast.LENGTH_SHORT).show()
                } else if (it.response.statusCode == 402) {
                    Toast.makeText(
                        this,
                        "Userning devicelari soni limitdan oshib ketgan",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (it.response.statusCode == 403) {
                    Toast.makeText(this, "User blocklangan", Toast.LENGTH_SHORT).show()
                } else {
                    var data = String(it.errorData, Charsets.UTF_8)
                    var data1 = try { JSONObject(data).getString("error") } catch (e: JSONException) { it.message }

                    Toast.makeText(this, data1.toString(), Toast.LENGTH_SHORT)
                        .show()

                }
            })

        }
    }
}
