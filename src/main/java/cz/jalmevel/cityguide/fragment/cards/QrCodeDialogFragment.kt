/*
 * Shows a dialog with a QR code built from a scheme string whose {placeholders} are filled from
 * the fragment arguments, including a TOTP code, and redraws it at each 30-second step boundary.
 * showDialog packs the inputs into the arguments bundle, and onViewCreated starts a loop that
 * calls refreshQRCode. refreshQRCode fills the scheme with payload, encodes it with stringToQrCode
 * and sets the image. An owner mismatch or any generation error goes to fail, which sets a sticky
 * flag, reports an error result or an alert, and dismisses. On dismissal outside a configuration
 * change, the listener runs, and an empty success result is sent if a code was shown and nothing
 * failed.
 */
package cz.jalmevel.cityguide.fragment.cards

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import cz.jalmevel.cityguide.R
import cz.jalmevel.cityguide.utils.NiaPrefs
import dev.turingcomplete.kotlinonetimepassword.GoogleAuthenticator
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class QrCodeDialogFragment : DialogFragment() {

    /**
     * Called when this dialog fragment is dismissed.
     */
    var onDismissListener: (() -> Unit)? = null

    /**
     * Generation failed permanently.
     */
    private var failed = false

    /**
     * The QR was rendered at least once.
     */
    private var shown = false

    /**
     * Coroutine refreshing the QR code at each TOTP step boundary.
     */
    private var timerJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog title bar, so the inflated layout fills the whole
        // window.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The transparent window background lets the layout's own background set the visible
        // shape, and the 0.6 dim darkens the screen behind it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0.6f)
        return inflater.inflate(R.layout.dialog_qr_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            dismiss()
        }

        val warningView = requireView().findViewById<TextView>(R.id.qrWarningTextView)
        // A missing WARNING argument gives empty text, so the view is hidden below.
        warningView.setText(arguments?.getString(WARNING))
        warningView.visibility = if (warningView.text.isNullOrBlank()) View.GONE else View.VISIBLE

        // Refresh the QR on every TOTP step boundary for as long as the dialog lives.
        timerJob = viewLifecycleOwner.lifecycleScope.launch {
            // Each pass renders and then sleeps until the next boundary. For example, at now =
            // 65,000 ms the delay is 30,000 - 5,000 = 25,000, so the loop wakes at 90,000. The
            // loop stops when the view lifecycle scope is cancelled.
            while (isActive) {
                refreshQRCode()
                delay(refreshDelay(System.currentTimeMillis()))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redrawing on resume shows the current code straight away after a return from the
        // background, without waiting for the timer's delay.
        refreshQRCode()
    }

    /**
     * True when no owner is set or it matches the current owner.
     */
    private fun sameOwner(): Boolean {
        val owner = arguments?.getString(OWNER) ?: return true
        return owner == NiaPrefs.currentOwner()
    }

    fun refreshQRCode() {
        // view is null outside the view lifecycle. Once failed is set, no further rendering is
        // attempted.
        if (view == null || failed) {
            return
        }

        // An owner mismatch is handled like a generation failure, so nothing is rendered.
        if (!sameOwner()) {
            fail()
            return
        }

        val qrBitmap: Bitmap? = try {
            // A missing scheme becomes an empty string, so payload returns empty and the require
            // below throws.
            val qrCodeScheme: String = arguments?.getString(QR_CODE_SCHEME) ?: ""
            val cardNumber: String? = arguments?.getString(CARD_NUMBER)
            val totpSecret: String? = arguments?.getString(TOTP_SECRET)
            val code: String? = arguments?.getString(CODE)
            val qrText: String = payload(qrCodeScheme, cardNumber, totpSecret, System.currentTimeMillis(), code, arguments?.getString(ID))
            // The IllegalArgumentException from require is caught below, so a blank payload counts
            // as a failure.
            require(qrText.isNotBlank())
            stringToQrCode(qrText, 1024, 1024, requireContext())
        } catch (e: Throwable) {
            // Log the exception class only, never the scheme or the QR payload.
            Log.e("QrCode", "Generation failed: ${e.javaClass.simpleName}")
            null
        }
        // stringToQrCode returns null on its own errors, so both kinds of failure end in fail.
        if (qrBitmap == null) {
            fail()
            return
        }

        val qrImageView = requireView().findViewById<ImageView>(R.id.qrImageView)
        qrImageView.setImageBitmap(qrBitmap)
        // Setting shown makes onDismiss treat this dialog as a success.
        shown = true
    }

    private fun fail() {
        // The guard makes fail act only once, even when the timer and onResume both hit an error.
        if (failed) {
            return
        }
        failed = true

        val resultKey: String? = arguments?.getString(RESULT_KEY)
        // With a result key, the parent receives RESULT_ERROR = true. Without one, an alert is
        // shown, but only while a context is still attached.
        if (resultKey != null) {
            val bundle = Bundle()
            bundle.putBoolean(RESULT_ERROR, true)
            parentFragmentManager.setFragmentResult(resultKey, bundle)
        } else {
            // No result key - show the error directly.
            context?.let {
                AlertDialog.Builder(it)
                    .setMessage(R.string.qr_generation_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
        // dismissAllowingStateLoss does not throw when the fragment manager's state is already
        // saved, which can be the case when fail runs from the timer coroutine.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // Cancelling here stops refreshes before the view goes away.
        timerJob?.cancel()
        timerJob = null

        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Skip the callbacks on a configuration change (rotation).
        if (activity?.isChangingConfigurations == true) {
            return
        }

        // The listener is a plain field and is not kept in the arguments, so a fragment recreated
        // by the system has no listener.
        onDismissListener?.invoke()

        // Report the result only once the QR was actually shown.
        if (!failed && shown) {
            val resultKey: String? = arguments?.getString(RESULT_KEY)
            if (resultKey != null) {
                // An empty bundle means success, because receivers tell the outcomes apart by the
                // absence of RESULT_ERROR.
                parentFragmentManager.setFragmentResult(resultKey, Bundle())
            }
        }
    }

    /**
     * Generate a QR code from string.
     */
    fun stringToQrCode(str: String, qrcodeWidth: Int, qrcodeHeight: Int, ctx: Context): Bitmap? {
        return try {
            val writer = MultiFormatWriter()
            val matrix = writer.encode(str, BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeHeight)
            // Pixels are filled row by row: index i maps to x = i % width and y = i / width. With
            // width 1024, i = 2050 maps to (2, 2). The matrix's own size is used rather than the
            // requested size.
            val pixels = IntArray(matrix.width * matrix.height) { i ->
                if (matrix[i % matrix.width, i / matrix.width]) {
                    Color.BLACK
                } else {
                    Color.WHITE
                }
            }

            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Returns the same code payload would insert for the current time, or an empty string when the
     * secret is absent or malformed.
     */
    fun generateTotpCode(): String =
        totp(arguments?.getString(TOTP_SECRET), System.currentTimeMillis())

    companion object {
        // showDialog looks up this tag to avoid stacking a second dialog.
        const val TAG = "dialog_card_qr_code"
        const val CARD_NUMBER = "CARD_NUMBER"
        const val TOTP_SECRET = "TOTP_SECRET"
        const val QR_CODE_SCHEME = "QR_CODE_SCHEME"
        const val CODE = "CODE"
        const val ID = "ID"

        /**
         * Owner the dialog was opened for; the dialog refuses to render when
         * the current owner differs.
         */
        private const val OWNER = "qr_owner"

        /**
         * Fragment result key the outcome is delivered to.
         */
        private const val RESULT_KEY = "qr_result_key"

        /**
         * Fragment result marking a generation failure.
         */
        const val RESULT_ERROR = "qr_error"

        /**
         * Warning text shown with the QR code.
         */
        private const val WARNING = "qr_warning"

        /**
         * Millisecond delay to the next 30 s TOTP step boundary.
         */
        fun refreshDelay(now: Long): Long = 30000L - (now % 30000L)

        /**
         * TOTP code for the base32 secret, empty when the secret is absent
         * or malformed.
         */
        private fun totp(secret: String?, now: Long): String {
            // Trimming and uppercasing mean a lowercase secret is accepted. A null secret gives an
            // empty string.
            val normalized = secret?.trim()?.uppercase() ?: return ""
            // Only base32 letters A-Z and 2-7 are allowed, followed by up to six '=' padding
            // characters. For example, "abc2" passes as "ABC2", while "AB1" is rejected.
            if (!normalized.matches(Regex("[A-Z2-7]+={0,6}"))) {
                return ""
            }

            return try {
                // Any exception from the library gives an empty code instead of being thrown.
                GoogleAuthenticator(normalized.toByteArray(Charsets.US_ASCII)).generate(Date(now))
            } catch (e: Throwable) {
                ""
            }
        }

        /**
         * Substitute {placeholders} in the QR code scheme.
         */
        fun payload(
            qrCodeScheme: String,
            cardNumber: String?,
            totpSecret: String?,
            now: Long,
            code: String? = null,
            id: String? = null,
        ): String {
            // Both "code" and "voucher_code" fall back to the card number when no code is given.
            // The TOTP is computed even if the scheme does not use it.
            val vars: Map<String, String> = mapOf(
                "card_number" to (cardNumber ?: ""),
                "totp" to totp(totpSecret, now),
                "code" to (code ?: cardNumber ?: ""),
                "voucher_code" to (code ?: cardNumber ?: ""),
                "id" to (id ?: ""),
            )
            // The pattern matches braces with no braces inside them, and unknown names become
            // empty. For example, "X{card_number}-{foo}" with card number "42" gives "X42-".
            return qrCodeScheme.replace(Regex("\\{([^{}]*)\\}")) { match ->
                vars[match.groupValues[1]] ?: ""
            }
        }

        fun showDialog(
            childFragmentManager: FragmentManager,
            totpSecret: String?,
            cardNumber: String?,
            qrCodeScheme: String,
            code: String? = null,
            id: String? = null,
            resultKey: String? = null,
            warningText: String? = null,
            ownerId: String? = null,
            onDismiss: (() -> Unit)? = null,
        ) {
            // The fragment manager has already saved its state - do not show.
            if (childFragmentManager.isStateSaved) {
                return
            }

            // This check prevents a duplicate dialog when showDialog is called again.
            if (childFragmentManager.findFragmentByTag(TAG) != null) {
                return
            }

            val dialog = QrCodeDialogFragment()
            dialog.onDismissListener = onDismiss

            val arguments = Bundle()
            // Null values are stored as null and read back as null by the fragment.
            arguments.putString(TOTP_SECRET, totpSecret)
            arguments.putString(CARD_NUMBER, cardNumber)
            arguments.putString(QR_CODE_SCHEME, qrCodeScheme)
            arguments.putString(CODE, code)
            arguments.putString(ID, id)
            arguments.putString(RESULT_KEY, resultKey)
            arguments.putString(WARNING, warningText)
            arguments.putString(OWNER, ownerId)
            dialog.arguments = arguments

            // showNow commits synchronously, so a second call made right after this one already
            // finds the fragment by TAG.
            dialog.showNow(childFragmentManager, TAG)
        }
    }
}
