package uz.hilolnashr.hilolquiz.utils;

/**
 * A converter from one script to another.
 */
public abstract class Translit {
    public abstract String run(String text);
}
