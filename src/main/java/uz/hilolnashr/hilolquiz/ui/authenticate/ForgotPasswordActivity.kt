/*
 * Lets a user ask for a password reset by typing either an email address or a phone number into
 * one field. The click handler tests for email first, then phone, and posts a form-encoded request
 * with Fuel to the endpoint that matches. Both request methods read the field again themselves,
 * parse the same nested reply and toast its message. When the reply's status is true, they open
 * ConfirmationActivity with the login and a flag for which kind it was.
 */
package uz.hilolnashr.hilolquiz.ui.authenticate

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.kittinunf.fuel.Fuel
import com.google.android.material.textfield.TextInputEditText
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import uz.hilolnashr.hilolquiz.R

class ForgotPasswordActivity : AppCompatActivity() {

    /**
     * An optional leading plus and then exactly twelve digits, anchored at both ends, so find()
     * acts as a whole-string match: "+123456789012" passes, while "12345678901" or any value with
     * spaces fails, because nothing on this screen strips spaces.
     */
    var PATTERN: Pattern = Pattern.compile("^[+]?[0-9]{12}$")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        findViewById<Button>(R.id.btnSend).setOnClickListener {

            val field = findViewById<TextInputEditText>(R.id.etLogin)

            // A digits-only string never matches the email pattern, so it falls through to the
            // phone test. Input that matches neither only gets a toast, and no request is sent.
            if (isEmailValid("${field.text}")) {
                sendPostRequestMail()
            } else if ("${findViewById<TextInputEditText>(R.id.etLogin).text}".isPhoneNumber()) {
                sendPostRequestPhone()
            } else {
                Toast.makeText(this, "Iltimos eletron pochta manzilingizni yoki telefon raqamingizni kiriting", Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun CharSequence.isPhoneNumber(): Boolean {
        return PATTERN.matcher(this).find()
    }

    private fun sendPostRequestMail() {

        val email = "${findViewById<TextInputEditText>(R.id.etLogin).text}"

        // Encoding stops characters such as + or & in the address from being read as form syntax.
        val body = "email=${URLEncoder.encode(email, "UTF-8")}"
        val url = URL("https://books.example/newapi/site/forgotpassword")

        val request = Fuel.post(url.toString())
            .header("Content-Type", "application/x-www-form-urlencoded")
            .body(body)
        println(request)

        // Fuel runs the request asynchronously. fold calls the first lambda for replies its
        // default validation accepts (2xx) and the second with a FuelError for all others. Only an
        // exact 200 is handled, so any other 2xx code does nothing.
        request.responseString { request, response, result ->
            result.fold({
                if (response.statusCode == 200) {

                    var data = String(response.data, Charsets.UTF_8)
                    var data1 = JSONObject(data)
                    // The reply nests JSON inside text. The "data" value is a string that is
                    // parsed again. The first element of its "status" array is turned into text
                    // and parsed into an object that holds a boolean "status" and a "msg".
                    var dataArr = data1.getString("data")
                    var res = JSONObject(dataArr)
                    val status = res.optJSONArray("status")
                    var x = status.get(0).toString()
                    var s = JSONObject(x)
                    var status1 = s.getBoolean("status")
                    var msg = s.getString("msg")
                    // The message is shown for both true and false status; only true moves on to
                    // confirmation.
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    if (status1) {
                    var intent = Intent(this, ConfirmationActivity::class.java)
                        intent.putExtra("username",email)
                        intent.putExtra("isPhoneNumber",false)
                    startActivity(intent)}
                    }
                       },{

                // A failure shows the "error" key of its JSON body, or the request's own message
                // when the body is not such JSON.
                var data = String(it.errorData, Charsets.UTF_8)
                var data1 = try { JSONObject(data).getString("error") } catch (e: JSONException) { it.message }

                Toast.makeText(this, data1.toString(), Toast.LENGTH_SHORT).show()

            })
        }
    }
    private fun sendPostRequestPhone() {

        val login = "${findViewById<TextInputEditText>(R.id.etLogin).text}"

        // Unlike the email path, this sends the login under "username" together with a fixed type
        // field, and it passes isPhoneNumber as true.
        val body = "username=${URLEncoder.encode(login, "UTF-8")}&type=hilolebook"
        val url = URL("https://books.example/newapi/site/forgotpassphone")

        val request = Fuel.post(url.toString())
            .header("Content-Type", "application/x-www-form-urlencoded")
            .body(body)
        println(request)

        request.responseString { request, response, result ->
            result.fold({
                if (response.statusCode == 200) {

                    var data = String(response.data, Charsets.UTF_8)
                    var data1 = JSONObject(data)
                    var dataArr = data1.getString("data")
                    var res = JSONObject(dataArr)
                    val status = res.optJSONArray("status")
                    var x = status.get(0).toString()
                    var s = JSONObject(x)
                    var status1 = s.getBoolean("status")
                    var msg = s.getString("msg")
                    var code = s.getInt("errcode")

                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    if (status1) {
                        var intent = Intent(this, ConfirmationActivity::class.java)
                        intent.putExtra("isPhoneNumber",true)
                        intent.putExtra("username",login)
                        startActivity(intent)}
                    }
                        },{

                            var data = String(it.errorData, Charsets.UTF_8)
                            var data1 = try { JSONObject(data).getString("error") } catch (e: JSONException) { it.message }

                            Toast.makeText(this, data1.toString(), Toast.LENGTH_SHORT).show()

                    })
                }
            }
        }
