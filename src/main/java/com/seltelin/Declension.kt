package com.seltelin

// Picks the word form for a quantity: values holds the forms for 1, 2..4 and 5+ items.
fun <T> declension(quantity: Int, values: Array<T>) : T {
    val forms = arrayOf(2, 0, 1, 1, 1, 2)
    var index = 2
    val lastTwoDigits = quantity % 100
    // Quantities ending in 11 through 19 keep the 5+ form; 112 gives index 2, 21 gives 0.
    if (lastTwoDigits < 5 || lastTwoDigits >= 20) {
        val lastDigit = quantity % 10
        index = forms[if (lastDigit < 5) lastDigit else 5]
    }
    return values[index]
}
