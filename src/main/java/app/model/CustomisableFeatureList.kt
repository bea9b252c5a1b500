package app.model

/**
 * The features a user may reorder or hide.
 */
class CustomisableFeatureList : ArrayList<Feature> {

    constructor() : super()

    constructor(features: Collection<Feature>) : super(features)
}
