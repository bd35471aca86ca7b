/*
 * Holds a mutable integer status and text message, both defaulted.
 */
package ucux.mdl.belmerex.integration

data class BelmerexResult (
    var status:Int = 0,
    var message:String = ""
)
