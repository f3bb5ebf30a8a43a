/*
 * Result of a share card operation; success also notes whether the card already existed.
 */
package app.sharecard

sealed class ShareCardOpResult{
    class ShareCardOpSuccess(val alreadyExists: Boolean, val shareInfo: LauncherShareInfo) : ShareCardOpResult()
}
