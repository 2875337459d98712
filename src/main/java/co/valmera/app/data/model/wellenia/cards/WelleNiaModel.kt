/*
 * Pairs each feed card's type, read from a {"name": ...} object, with its fetch details, its
 * fetched data wrapped in DynamicCardData and two state flags.
 */
package co.valmera.app.data.model.wellenia.cards

/** The name of a card's type as the server sends it ({"name": "STATS"}). */
class CardTypeModel {
    var name: String? = null
}

/**
 * One card of a feed tab: its type and how to fetch its data (query, cacheKey). A card is loading
 * until its data arrives in [data], or has [hasError] when the data call failed.
 */
class WelleNiaModel {
    var type: CardTypeModel? = null
    var query: String? = null
    var cacheKey: String? = null
    var data: DynamicCardData? = null
    var loading: Boolean = true
    var hasError: Boolean = false
    var newPosition: Int? = null
}
