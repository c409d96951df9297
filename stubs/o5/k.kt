// Stand-in for Meta's app events logger implementation (short machine-made name): purchases reach the logger's event list.
package o5

import android.os.Bundle
import j.K_2
import java.math.BigDecimal
import java.util.Currency
import java.util.concurrent.Executor

class k(val logger: K_2) {
    fun i(amount: BigDecimal, currency: Currency, parameters: Bundle, isImplicit: Boolean, operationalData: Any?) {
        parameters.putString("fb_currency", currency.currencyCode)
        logger.log("fb_mobile_purchase", amount.toDouble(), parameters)
    }

    companion object {
        @JvmField
        var executor: Executor? = null

        @JvmStatic
        fun b(): Executor? = executor
    }
}
