/*
 * Encrypts and decrypts UTF-8 text with AES, using a key made directly from a string's bytes, and
 * builds a request signature header. encryptMsg and decryptMsg use the same transformation, so
 * bytes from one go back through the other with an equal key. getSigHeader hashes the app's MD5
 * signing-certificate fingerprint from getSignatureFingerprint together with the user id, URL and
 * timestamp, and it throws if that fingerprint is null.
 */
package com.mt.certiprep.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object KeyManager {
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun generateKey(password: String): SecretKey {
        // The key bytes are the password's UTF-8 bytes as they are, so the password's length sets
        // the AES key size. Only 16, 24 or 32 bytes pass cipher.init later, for example a
        // 16-character ASCII password. Other lengths are accepted here but throw
        // InvalidKeyException in encryptMsg or decryptMsg.
        return SecretKeySpec(password.toByteArray(), "AES")
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidParameterSpecException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    fun encryptMsg(message: String, secret: SecretKey?): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret)
        // With PKCS5 padding the output is the input byte count rounded up to the next multiple of
        // 16, and at least one byte is always added: 5 bytes give 16 and 16 bytes give 32.
        return cipher.doFinal(message.toByteArray(@Suppress("NewApi") Charset.forName("UTF-8")))
    }

    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidParameterSpecException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        UnsupportedEncodingException::class
    )
    fun decryptMsg(cipherText: ByteArray, secret: SecretKey?): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secret)
        // Input whose length is not a multiple of 16 throws IllegalBlockSizeException. A wrong key
        // or altered bytes usually fail the padding check and throw BadPaddingException.
        return String(cipher.doFinal(cipherText), @Suppress("NewApi") Charset.forName("UTF-8"))
    }


    /**
     * Returns the digest of the first signing certificate as lowercase hex byte pairs joined by
     * colons, so bytes 0x0A and 0xFF give "0a:ff". It returns null when there are no signatures or
     * when any exception is caught.
     */
    fun getSignatureFingerprint(context: Context, algorithm: String): String? {
        try {
            val info: PackageInfo =
                context.packageManager.getPackageInfo(
                    "com.mt.certiprep",
                    PackageManager.GET_SIGNATURES
                )

            // A null array throws here and is caught by the general Exception handler, so the
            // method returns null.
            val signatures: Array<Signature> = info.signatures!!

            if (signatures.isNotEmpty()) {
                val signature = signatures[0]

                val messageDigest = MessageDigest.getInstance(algorithm)
                messageDigest.update(signature.toByteArray())
                val digest: ByteArray = messageDigest.digest()

                val builder = StringBuilder()
                for (index in digest.indices) {
                    if (index != 0) builder.append(":")
                    // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                    // "ff" rather than "ffffffff".
                    val hex: String = Integer.toHexString(digest[index].toInt() and 0xFF)
                    // Values below 16 give one digit, for example 10 gives "a", so a leading zero
                    // keeps every pair two characters wide.
                    if (hex.length == 1) {
                        builder.append("0")
                    }
                    builder.append(hex)
                }

                return builder.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("name not found", e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("no such an algorithm", e.toString())
        } catch (e: Exception) {
            Log.e("exception", e.toString())
        }
        return null
    }

    /**
     * Hashes "fingerprint-userId-url-timestamp" with SHA-256 and Base64-encodes the 32 bytes
     * without line breaks, giving a 44-character string. A null fingerprint makes !! throw
     * NullPointerException.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getSigHeader(context: Context, userId: String, url: String, timestamp: Long): String {
        val sha256: MessageDigest = MessageDigest.getInstance("SHA-256")
        return Base64.encodeToString(
            sha256.digest(("${getSignatureFingerprint(context, "MD5")!!}-${userId}-${url}-${timestamp}").toByteArray()),
            Base64.NO_WRAP
        )
    }
}
