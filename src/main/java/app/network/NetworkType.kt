package app.network

/**
 * A card network a co-branded card can be charged through.
 */
enum class NetworkType {
    VISA,
    MASTERCARD,
    CARTES_BANCAIRES
}
