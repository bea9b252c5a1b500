/*
 * Models whether a network is eligible, and carries an ordered list of preferred network types
 * when it is. Both outcomes are Parcelable so they can be passed between Android components.
 * Eligible writes a count followed by each type's name. Ineligible writes a single marker int,
 * which its creator reads back and discards. The of factory picks the variant from a boolean.
 */
package app.eligibility

import android.os.Parcel
import android.os.Parcelable
import app.network.NetworkType

sealed interface NetworkEligibility : Parcelable {
    data class Eligible(val preferredNetworks: List<NetworkType>) : NetworkEligibility {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count must come first, because createFromParcel reads it to know how many names
            // follow; for example, two types are written as 2 followed by two name strings.
            dest.writeInt(preferredNetworks.size)

            preferredNetworks.forEach {
                dest.writeString(it.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<Eligible> {
            override fun createFromParcel(parcel: Parcel): Eligible {
                val size = parcel.readInt()
                val list = mutableListOf<NetworkType>()

                for (i in 0 until size) {
                    // Names are read back in the order they were written. A name that
                    // NetworkType.valueOf does not recognise throws, so the writing and reading
                    // sides must share the same constants.
                    val networkTypeName = parcel.readString()!!
                    val networkType = NetworkType.valueOf(networkTypeName)
                    list.add(networkType)
                }

                return Eligible(list)
            }

            override fun newArray(size: Int): Array<Eligible?> = arrayOfNulls(size)

        }
    }

    object Ineligible : NetworkEligibility {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Ineligible> = object : Parcelable.Creator<Ineligible> {
            override fun createFromParcel(parcel: Parcel): Ineligible {
                // Consumes the marker written by writeToParcel so the parcel position stays
                // aligned for whatever is read next.
                parcel.readInt()
                return Ineligible
            }

            override fun newArray(size: Int): Array<Ineligible?> = arrayOfNulls(size)
        }
    }

    companion object {
        fun of(
            isEligible: Boolean,
            preferredNetworks: List<NetworkType>,
        ): NetworkEligibility = when {
            // preferredNetworks is ignored when isEligible is false.
            isEligible -> Eligible(preferredNetworks)
            else -> Ineligible
        }
    }
}
