/*
 * Converts strings to Base64 text of their AES/CBC/PKCS5 ciphertext and back, keyed by the UTF-8
 * bytes of one fixed string. The public pair handles text and Base64, and both byte helpers pass
 * through cipherOperation, differing only in mode.
 */
package com.sylario.tutuenglish.util

import android.util.Base64

import java.nio.charset.Charset

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Description: AES加解密工具类
 */

object EncryptUtil {

  private val key = "YOUR_16_BYTE_KEY"
  private val charset = "UTF-8"


  //客户端使用 AES CBC 128位加密, 填充模式为PKCS5
  //java中对应的是AES/CBC/PKCS5Padding

  // IV 与密钥相同
  fun aesEncryptString(content: String): String {
    val contentBytes = content.toByteArray(Charset.forName(charset))
    val keyBytes = key.toByteArray(Charset.forName(charset))
    val encryptBytes = aesEncryptBytes(contentBytes, keyBytes)
    var encryStr = Base64.encodeToString(encryptBytes, Base64.DEFAULT)
    // Base64 '=' padding becomes '$'; aesDecryptString swaps it back before decoding.
    encryStr = encryStr.replace("=", "$")
    return encryStr
  }

  // IV 与密钥相同
  fun aesDecryptString(content: String): String {
    val encryStrTemp = content.replace("$", "=")
    val encryptBytes = Base64.decode(encryStrTemp, Base64.DEFAULT)
    val keyBytes = key.toByteArray(Charset.forName(charset))
    val decryptBytes = aesDecryptBytes(encryptBytes, keyBytes)
    return String(decryptBytes, Charset.forName(charset))
  }

  //AES加密
  private fun aesEncryptBytes(contentBytes: ByteArray, keyBytes: ByteArray): ByteArray {
    return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE)
  }

  //AES解密
  private fun aesDecryptBytes(contentBytes: ByteArray, keyBytes: ByteArray): ByteArray {
    return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE)
  }

  //按指定模式执行AES加解密
  private fun cipherOperation(contentBytes: ByteArray, keyBytes: ByteArray, mode: Int): ByteArray {
    val secretKey = SecretKeySpec(keyBytes, "AES")
    // The IV is taken from key again, not from keyBytes; CBC needs a 16-byte IV, so init throws if
    // its UTF-8 length differs.
    val iv = IvParameterSpec(key.toByteArray(Charset.forName(charset)))

    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(mode, secretKey, iv)
    // Encrypting pads to whole 16-byte blocks, so 20 input bytes give 32; a wrong key or altered
    // input usually throws on padding.
    return cipher.doFinal(contentBytes)
  }
}
