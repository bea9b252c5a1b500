package app.model

/**
 * The features a user may reorder or hide.
 */
class CustomisableFeatureList : ArrayList<ThemeOption> {

    constructor() : super()

    constructor(features: Collection<ThemeOption>) : super(features)
}
