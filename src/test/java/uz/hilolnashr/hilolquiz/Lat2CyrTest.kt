/*
 * Checks Lat2Cyr.run against the "lang" preference it reads on every call: text passes unchanged
 * unless the value is "uz_kirill".
 */
package uz.hilolnashr.hilolquiz

import org.junit.Assert.assertEquals
import org.junit.Test
import uz.hilolnashr.hilolquiz.utils.Lat2Cyr

/** The transliteration rules that every screen's texts go through. */
class Lat2CyrTest : AppTestBase() {
    @Test fun latinTextStaysAsStoredUnlessCyrillicIsChosen() {
        assertEquals("Qur'on qissalari", Lat2Cyr().run("Qur'on qissalari"))
        prefs.edit().putString("lang", "uz_latin").commit()
        assertEquals("Shahar", Lat2Cyr().run("Shahar"))
    }

    @Test fun cyrillicRulesForDigraphsApostrophesAndCase() {
        prefs.edit().putString("lang", "uz_kirill").commit()
        val l2c = Lat2Cyr()
        // Each pair covers a rule of run: in yo'l the y is read alone because o' follows, a
        // word-initial e becomes э, an apostrophe not after o or g becomes ъ, an upper-case first
        // letter makes the whole digraph upper case, and digits and punctuation are copied.
        mapOf(
            "shahar choy" to "шаҳар чой",
            "yoz yulduz yaxshi yo'l" to "ёз юлдуз яхши йўл",
            "o'g'il g‘isht O’zbek" to "ўғил ғишт Ўзбек",
            "Ekin mehr ertak" to "Экин меҳр эртак",
            "Sh SH Choy" to "Ш Ш Чой",
            "ma'no Qur'on, 5-savol?" to "маъно Қуръон, 5-савол?",
        ).forEach { (latin, cyrillic) -> assertEquals(cyrillic, l2c.run(latin)) }
    }
}
