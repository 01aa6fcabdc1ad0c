/*
 * Supplies a Translit subclass that overrides its run method.
 */
package uz.hilolnashr.hilolquiz.utils;

public class Cyr2Lat extends Translit {
    @Override
    public String run(String text) {
        // TODO: добавить
        return "not yet implemented";
    }
}
