package privateapps

/**
 * The controller used where the device has no private space support: it holds nothing.
 */
class EmptyPrivateAppController : PrivateAppController
