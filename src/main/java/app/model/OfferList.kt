/*
 * Holds ProfileField offers built from JSON or copied from a collection, and derives narrower
 * OfferLists by visibility, by registration config and by ticket type. Each filter returns a new
 * list and leaves this one unchanged.
 */
package app.model

import app.json.JsonParser
import app.util.CollectionUtils
import app.util.Predicate
import org.json.JSONArray

class OfferList : ArrayList<ProfileField> {

	constructor() : super()

	constructor(post: JSONArray) : super() {

		for (i in 0 until post.length()) {
			val obj = JsonParser.getObjectAt(post, i)!!
			super.add(ProfileField(obj))
		}
	}

	constructor(collection: Collection<ProfileField>) : super(collection)

	override fun contains(element: ProfileField): Boolean {
		return super.contains(element)
	}

	override val size: Int
		get() {
			return super.size
		}

	/**
	 * Keeps offers whose isVisible is true, via OfferFilter, and wraps the result in a new list.
	 */
	fun filterAvailable(): OfferList {
		val offers = CollectionUtils.filter(this, OfferFilter())!!
		return OfferList(offers)
	}

	override fun indexOf(element: ProfileField): Int {
		return super.indexOf(element)
	}

	override fun lastIndexOf(element: ProfileField): Int {
		return super.lastIndexOf(element)
	}

	override fun remove(element: ProfileField): Boolean {
		return super.remove(element)
	}

	/**
	 * Reads registrationConfig.visible, not the isVisible used by filterAvailable.
	 */
	fun filterEnabled(): OfferList {
		val offers = OfferList()
		for (offer in this) {
			if (offer.registrationConfig.visible) {
				offers.add(offer)
			}
		}
		return offers
	}

	// Keeps offers that list the selected ticket type, or that list no ticket types at all.
	fun filterByTicketType(selectedTicketType: Ticket): OfferList {
		val filteredOfferList = ArrayList<ProfileField>()
		for (offer in this) {
			// Throws if an offer's ticketTypes is null.
			val ticketTypes = offer.ticketTypes!!
			var offerAllowed = false
			for (ticketType in ticketTypes) {
				if (ticketType.id == selectedTicketType.id) {
					offerAllowed = true
					break
				}
			}

			// Example: a selected id B keeps offers listing [A, B] or [], and drops one listing
			// only [A].
			if (offerAllowed || offer.ticketTypes!!.isEmpty()) {
				filteredOfferList.add(offer)
			}
		}

		return OfferList(filteredOfferList)
	}

	/**
	 * Predicate passed to CollectionUtils.filter; an offer passes when isVisible is true.
	 */
	internal class OfferFilter : Predicate<ProfileField>() {

		override fun isValid(offer: ProfileField): Boolean {
			return offer.isVisible
		}
	}
}
