/*
 * One answer option with a correctness flag, which stays false unless the second constructor sets
 * it.
 */
package uz.hilolnashr.hilolquiz.room.models

class Response(val option: String) {

    var isTrue: Boolean = false

    constructor(option: String, isTrue: Boolean) : this(option) {
        this.isTrue = isTrue
    }
}
