/*
 * Screen where the user enters a confirmation code for a username handed over by the previous
 * screen. The button rejects an empty code, then sendConfirmationCode posts the username and code
 * as a form with Fuel. The callback shows either the server's error text or the message from the
 * first status entry, and a true status opens NewPasswordActivity with the same username.
 */
package uz.hilolnashr.hilolquiz.ui.authenticate

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alimuzaffar.lib.pin.PinEntryEditText
import com.github.kittinunf.fuel.Fuel

import org.json.JSONException
import org.json.JSONObject

import java.net.URL
import java.net.URLEncoder

import uz.hilolnashr.hilolquiz.R

class ConfirmationActivity : AppCompatActivity() {

    var isPhoneNumber = false
    var username = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)

        
        // Both lookups need extras to be present, because the !! throws if the activity was
        // started without any.
        isPhoneNumber = intent.extras!!.getBoolean("isPhoneNumber", false)
        username = intent.extras!!.getString("username", "")

        findViewById<Button>(R.id.btnConfirm).setOnClickListener {

            // Only an empty field is rejected, so a partly typed code is still sent to the server.
            if (findViewById<PinEntryEditText>(R.id.etConfirmation).text!!.isEmpty()) {
                Toast.makeText(this, "Tasdiqlash kodini kiriting", Toast.LENGTH_SHORT).show()
            }else {
                sendConfirmationCode()
            }
        }
    }

    fun sendConfirmationCode() {

        val confirmationCode = findViewById<PinEntryEditText>(R.id.etConfirmation).text.toString()
        // Both values are URL-encoded so that characters such as & or = in them cannot break the
        // form body.
        val urlParameters:String  = "username=${URLEncoder.encode(username, "UTF-8")}&code=${URLEncoder.encode(confirmationCode, "UTF-8")}"

        val url = URL("https://quiz-backend.example/newapi/site/confirmation")

        val request = Fuel.post(url.toString())
            .header("Content-Type", "application/x-www-form-urlencoded")
            .body(urlParameters)


            println(request)
        request.responseString { _, response, result ->
            val (bytes, error) = result
            if (error != null) {
                // Error bodies are parsed as JSON with an error field; other bodies show the
                // request's own message.
                val stringReturn = String(error.errorData, Charsets.UTF_8)
                val returnJson = try { JSONObject(stringReturn).getString("error") } catch (e: JSONException) { error.message }
                Toast.makeText(this, returnJson.toString(), Toast.LENGTH_SHORT).show()
            }
            else if (response.statusCode == 200) {
                val returnString = String(response.data, Charsets.UTF_8)
                // The expected shape is a data field whose text is parsed again as JSON, holding a
                // status array whose first element has status, msg and errcode; a missing key
                // throws JSONException inside the callback.
                val json = JSONObject(returnString)

                val verify = json.getString("data")
                val check = JSONObject(verify)
                val statusArray = check.optJSONArray("status")
                val jsonResponse = statusArray.get(0).toString()
                val checking = JSONObject(jsonResponse)
                val status = checking.getBoolean("status")
                val message = checking.getString("msg")
                val code = checking.getInt("errcode")
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

                // The message is shown whatever the status, and only a true status moves on,
                // passing the username to the next screen.
                if (status) {
                    // active ga o'tkazib yuborish
                    val intent = Intent(this, NewPasswordActivity::class.java)
                    intent.putExtra("username", username)
                    startActivity(intent)
                }
            }

        }

    }
}
