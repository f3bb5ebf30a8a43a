package privateapps

/**
 * The private-app controller PrivateAppControllerFactory hands out: the working one when the
 * device supports a private space, an empty one otherwise.
 */
interface PrivateAppController
