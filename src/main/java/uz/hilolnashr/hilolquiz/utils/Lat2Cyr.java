package uz.hilolnashr.hilolquiz.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import uz.hilolnashr.hilolquiz.MyApplication;

public class Lat2Cyr extends Translit {
    /** Every character accepted as the o'/g' sign or as a lone tutuq belgisi. */
    private static final String APOSTROPHES = "'‘’ʻʼ`";
    private static final Map<String, String> MAP = new HashMap<>();

    static {
        String[] pairs = {
                "sh", "ш", "ch", "ч", "yo", "ё", "yu", "ю", "ya", "я", "ye", "е", "o'", "ў", "g'", "ғ",
                "a", "а", "b", "б", "d", "д", "e", "е", "f", "ф", "g", "г", "h", "ҳ", "i", "и",
                "j", "ж", "k", "к", "l", "л", "m", "м", "n", "н", "o", "о", "p", "п", "q", "қ",
                "r", "р", "s", "с", "t", "т", "u", "у", "v", "в", "x", "х", "y", "й", "z", "з",
                "'", "ъ"
        };
        for (int i = 0; i < pairs.length; i += 2) {
            MAP.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * Turns Uzbek Latin text into Uzbek Cyrillic when the stored "lang" is "uz_kirill"; otherwise,
     * and for null, the text comes back unchanged. Characters that are not Uzbek Latin letters or
     * apostrophes are copied as they are.
     */
    @Override
    public String run(String text) {
        String lang = MyApplication.Companion.getContext()
                .getSharedPreferences("main", Context.MODE_PRIVATE)
                .getString("lang", "uz_latin");
        if (text == null || !"uz_kirill".equals(lang)) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String key = null;
            if (i + 1 < text.length()) {
                char next = Character.toLowerCase(text.charAt(i + 1));
                if (isApostrophe(next)) {
                    next = '\'';
                }
                String pair = "" + Character.toLowerCase(c) + next;
                // In "yo'l" the o belongs to o', so y is read on its own.
                boolean oOrGSign = (next == 'o' || next == 'g')
                        && i + 2 < text.length() && isApostrophe(text.charAt(i + 2));
                if (MAP.containsKey(pair) && !oOrGSign) {
                    key = pair;
                }
            }
            String cyr;
            if (key != null) {
                cyr = MAP.get(key);
                i++;
            } else if (Character.toLowerCase(c) == 'e' && (i == 0 || !Character.isLetter(text.charAt(i - 1)))) {
                cyr = "э";
            } else {
                cyr = MAP.get(isApostrophe(c) ? "'" : String.valueOf(Character.toLowerCase(c)));
            }
            if (cyr == null) {
                out.append(c);
            } else {
                out.append(Character.isUpperCase(c) ? cyr.toUpperCase() : cyr);
            }
        }
        return out.toString();
    }

    private static boolean isApostrophe(char c) {
        return APOSTROPHES.indexOf(c) >= 0;
    }
}
