package uz.hilolnashr.hilolquiz.ui.authenticate

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.kittinunf.fuel.Fuel
import com.google.android.material.textfield.TextInputEditText
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import uz.hilolnashr.hilolquiz.R

class NewPasswordActivity : AppCompatActivity() {

    var username = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_password)

        // ConfirmationActivity passes the username whose password is being replaced.
        username = intent.getStringExtra("username") ?: ""

        findViewById<Button>(R.id.btnSend).setOnClickListener {
            if (findViewById<TextInputEditText>(R.id.etPassword).text.isNullOrEmpty()) {
                Toast.makeText(this, "Yangi parolni kiriting", Toast.LENGTH_SHORT).show()
            } else {
                sendNewPassword()
            }
        }
    }

    fun sendNewPassword() {
        val password = "${findViewById<TextInputEditText>(R.id.etPassword).text}"
        // Both values are URL-encoded so characters such as & or = cannot split the form body.
        val body = "username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
        val url = URL("https://quiz-backend.example/newapi/site/newpassword")

        val request = Fuel.post(url.toString())
            .header("Content-Type", "application/x-www-form-urlencoded")
            .body(body)

        request.responseString { _, response, result ->
            result.fold({
                if (response.statusCode == 200) {
                    // The data field holds JSON as a string, so it is parsed again; the first
                    // status element carries status and msg.
                    val data = JSONObject(String(response.data, Charsets.UTF_8)).getString("data")
                    val status = JSONObject(data).getJSONArray("status").getJSONObject(0)
                    Toast.makeText(this, status.getString("msg"), Toast.LENGTH_SHORT).show()
                    // Only a true status sends the user back to sign in with the new password.
                    if (status.getBoolean("status")) {
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                }
            }, {
                // A failure shows the "error" key of its JSON body, or the request's own message
                // when the body is not such JSON.
                val json = try { JSONObject(String(it.errorData, Charsets.UTF_8)).getString("error") } catch (e: JSONException) { it.message }
                Toast.makeText(this, json, Toast.LENGTH_SHORT).show()
            })
        }
    }
}
