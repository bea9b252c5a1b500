/*
 * Implements Repository by holding a StripeRepository, constructible only within its module.
 */
package app.stripe.data

import com.stripe.android.networking.StripeRepository

class StripeRepositoryHolder internal constructor(private val stripeRepository: StripeRepository) : Repository {

    private companion object

}
