package request

/**
 * Which permissions a search permission request asks for; the code travels as the
 * ES_REQUEST_PERMISSION_TYPE extra. BASIC_ONLY requests use PermissionRequestType's ordinal (0).
 */
enum class RequestType(val code: Int) {
    ES_ONLY(1);

    fun value(): Int = code
}
