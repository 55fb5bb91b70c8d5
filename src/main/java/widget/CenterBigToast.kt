package widget

/**
 * Des：居中的大号提示，即 ImageToast
 */
typealias CenterBigToast = ImageToast
