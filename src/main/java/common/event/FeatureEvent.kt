package common.event

/** Parameters of an in-app event: which feature, from which page. */
class FeatureEvent(val feature: String, val page: String)
