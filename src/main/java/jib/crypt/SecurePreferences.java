/*
 * Wraps a named SharedPreferences file so each value is stored as Base64 of AES/CBC ciphertext
 * and, optionally, each key as Base64 of AES/ECB ciphertext, all under one SHA-256-derived key.
 * Put methods turn the value into text, encrypt it and commit it synchronously, while a null value
 * removes the entry. Get methods read the stored string using the default's own text as the
 * fallback, then decrypt it and parse it back, returning the default on any failure. getBasicPrefs
 * caches one instance per file name.
 */
package jib.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jib.app.MApplication;
import jib.convert.ByteTools;
import jib.convert.TypesVar;
import jib.utils.MyLog;

public class SecurePreferences {
	/**
	 * Keyed by preference name. An entry is created once and then reused by later calls, whatever
	 * context they pass.
	 */
	public static HashMap<String, SecurePreferences> SECURE_PREFS = new HashMap<String, SecurePreferences>();

	private Cipher writer = null;
	private Cipher reader = null;
	private Cipher keyWriter = null;
	private Cipher keyReader = null;
	private SharedPreferences preferences;
	private boolean encryptKeys;

	static public SecurePreferences getBasicPrefs(Context context, String preferenceName)
	{
		// Builds the instance from the package-name-derived default key, with key encryption
		// turned on.
		if (SECURE_PREFS.get(preferenceName) == null) {
			SECURE_PREFS.put(preferenceName,new SecurePreferences(context,preferenceName,Encrypt.getDefaultBasicKey(context), true));
		}
		MyLog.debug( "preferenceName=" + preferenceName);

		return SECURE_PREFS.get(preferenceName);

	}


	public SecurePreferences(Context context, String preferenceName, String key, boolean encryptKeys) {
		try {

			if (preferenceName == null) {
				preferenceName = "defaultPrefs";
			}

			writer = Cipher.getInstance("AES/CBC/PKCS5Padding");
			reader = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// ECB takes no IV and gives the same ciphertext for the same key text every time, so
			// an encrypted key name can be recomputed on each lookup.
			keyWriter = Cipher.getInstance("AES/ECB/PKCS5Padding");
			keyReader = Cipher.getInstance("AES/ECB/PKCS5Padding");


			initCiphers(key);
			// Slashes become dots, so "user/settings" is opened as "user.settings", because a
			// preferences file name cannot contain a path separator.
			preferences = context.getSharedPreferences(preferenceName.replace('/', '.'), Context.MODE_PRIVATE);
			this.encryptKeys = encryptKeys;
			MyLog.debug("====================== SecurePreferences created : " + preferenceName);


		} catch (Exception e) {
			MyLog.error("============== SecurePreferences constructor, GeneralSecurityException error : " + e.toString());
			// Reached when a cipher cannot be created or initialised. The file is still opened,
			// using the application context when none was given, so reads can fall back to their
			// defaults.
			if (context == null) {
				context = MApplication.getAppContext();
			}
			if (context != null) {
				preferences = context.getSharedPreferences(preferenceName.replace('/', '.'), Context.MODE_PRIVATE);

			}

		}
	}

	/**
	 * Dispatches on the runtime type. A value of any other type, or null, is not stored and is
	 * only logged.
	 */
	public void putEasy(String key, Object value){
		if (value instanceof String) {
			this.putString(key, (String) value);
		} else if (value instanceof Integer) {
			this.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			this.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			this.putBoolean(key, (Boolean) value);
		}

		MyLog.debug("============ SecurePrefs - putEasy value :" + value + " - " + (value == null ? null : value.getClass().getSimpleName()));


	}
	/**
	 * The default's runtime type picks the getter. For any other type, or a null default, the
	 * result is null.
	 */
	public Object getEasy(String key, Object value ){
		Object result = null;
		if (value instanceof String) {
			result = this.getString(key, (String) value);
		} else if (value instanceof Integer) {
			result = this.getInt(key, (Integer) value);
		} else if (value instanceof Long) {
			result = this.getLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			result =  this.getBoolean(key, (Boolean) value);
		}
		return result;
	}

	protected void initCiphers(String secureKey) throws UnsupportedEncodingException,
	InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
		// One IV serves both CBC ciphers, so text written by this instance can be read back by any
		// instance built with the same key.
		IvParameterSpec ivSpec = getIv();

		SecretKeySpec secretKey = getSecretKey(secureKey);

		writer.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		reader.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

		keyWriter.init(Cipher.ENCRYPT_MODE, secretKey);
		keyReader.init(Cipher.DECRYPT_MODE, secretKey);
	}

	protected IvParameterSpec getIv() {
		// The IV length is the cipher block size, 16 bytes for AES, taken from the start of a
		// fixed string literal, so the IV is the same across instances and runs.
		byte[] iv = new byte[writer.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0, writer.getBlockSize());
		return new IvParameterSpec(iv);
	}

	protected SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] keyBytes = createKeyBytes(key);

		return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
	}

	protected byte[] createKeyBytes(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// SHA-256 of the UTF-8 key text always yields 32 bytes, so any key string becomes a
		// 256-bit AES key.
		final MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.reset();
		byte[] keyBytes = md.digest(key.getBytes("UTF-8"));
		return keyBytes;
	}

	public void putString(String key, String value) {
		if (value == null) {
			// Null removes the entry under the transformed key instead of storing anything. commit
			// writes synchronously.
			preferences.edit().remove(toKey(key)).commit();
		} else {
			putValue(toKey(key), value);
		}
	}

	public void putInt(String key,Integer value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			putValue(toKey(key), TypesVar.stringValue(value));
		}
	}
	public void putLong(String key,Long value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			putValue(toKey(key), TypesVar.stringValue(value));
		}
	}
	public void putBoolean(String key,Boolean value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).commit();
		} else {
			putValue(toKey(key), TypesVar.stringValue(value));
		}
	}
	

	public String getString(String key, String defaultValue) {
		// An absent entry comes back as the default's own text. That text is recognised here and
		// returned without decryption, and a null default is compared as "null".
		String secureValueEncoded = preferences.getString(toKey(key), TypesVar.stringValue(defaultValue));
		if(!secureValueEncoded.equals(TypesVar.stringValue(defaultValue))){
			return decryptString(secureValueEncoded, defaultValue);
		}
		else{
			return defaultValue;
		}
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
		// For a default of false, an absent key yields "false", which matches, so false is
		// returned directly.
		String secureValueEncoded = preferences.getString(toKey(key), TypesVar.stringValue(defaultValue));
		if(!secureValueEncoded.equals(TypesVar.stringValue(defaultValue))){
			return decryptBoolean(secureValueEncoded, defaultValue);
		}
		else{
			return defaultValue;
		}
	}
	public int getInt(String key, int defaultValue) {
		String secureValueEncoded = preferences.getString(toKey(key), TypesVar.stringValue(defaultValue));
		if(!secureValueEncoded.equals(TypesVar.stringValue(defaultValue))){
			return decryptInt(secureValueEncoded, defaultValue);
		}
		else{
			return defaultValue;
		}
	}
	
	public long getLong(String key, long defaultValue) {
		String secureValueEncoded = preferences.getString(toKey(key), TypesVar.stringValue(defaultValue));
		if(!secureValueEncoded.equals(TypesVar.stringValue(defaultValue))){
			return decryptLong(secureValueEncoded, defaultValue);
		}
		else{
			return defaultValue;
		}
	}


	private String toKey(String key) {
		// A null key maps to a fixed placeholder name that is never encrypted. Other names, when
		// encryptKeys is set, become Base64 of ECB ciphertext, which is identical on every call.
		if (key == null) key = "emptyKey";
		else if (encryptKeys) {
			key = encrypt(key, keyWriter);
		}
		return key;
	}

	private void putValue(String key, String value) {
		// doFinal returns the cipher to its initialised state, so the shared writer can encrypt
		// the next value with the same IV.
		String secureValueEncoded = encrypt(value, writer);
		preferences.edit().putString(key, secureValueEncoded).commit();
	}

	/**
	 * The cipher parameter shadows the writer field: values are encrypted with writer and keys
	 * with keyWriter.
	 */
	protected String encrypt(String value, Cipher writer) {

		// Kept if encoding or encryption throws, so this text is what gets stored or used as the
		// key name.
		String secureValueEncoded = "[Not encrypted]";
		try {
			byte[] secureValue = convert(writer, value.getBytes("UTF-8"));
			secureValueEncoded = Base64.encodeToString(secureValue, Base64.NO_WRAP);


		} catch (Exception e) {
		}


		MyLog.debug("secureValueEncoded=" + secureValueEncoded);

		return secureValueEncoded;
	}



	protected String decryptString(String value,  String valueIfError ) {
		String secureValue;
		try {
			// Malformed Base64, or ciphertext that fails the padding check, throws here and the
			// catch returns the fallback.
			byte[] securedEncodedValue = Base64.decode(value, Base64.NO_WRAP);
			byte[] securedValue = convert(reader, securedEncodedValue);
			MyLog.debug("value decrypted");

			secureValue = new String(securedValue, "UTF-8");
		} catch (Exception e) {
			secureValue = valueIfError;
			MyLog.error("defaultValue=" +  valueIfError+ " - error : " + e.toString());

		}
		return secureValue;
	}
	protected boolean decryptBoolean(String value,  boolean valueIfError ) {
		boolean secureValue;
		try {
			byte[] securedEncodedValue = Base64.decode(value, Base64.NO_WRAP);
			byte[] securedValue = convert(reader, securedEncodedValue);
			String finalValue = new String(securedValue, "UTF-8");
			Boolean finalValueBool = TypesVar.booleanValue(finalValue);

			MyLog.debug("value=" + finalValueBool);

			// TypesVar.booleanValue turns any decrypted text other than "true" into false, rather
			// than into the fallback.
			secureValue = TypesVar.booleanValue((new String(securedValue, "UTF-8")));
		} catch (Exception e) {
			secureValue = valueIfError;
			MyLog.error("valueIrError=" +  valueIfError+ " - error : " + e.toString());

		}
		return secureValue;
	}
	
	protected int decryptInt(String value,  int valueIfError ) {
		int secureValue;
		try {
			byte[] securedEncodedValue = Base64.decode(value, Base64.NO_WRAP);
			byte[] securedValue = convert(reader, securedEncodedValue);
			// The decrypted bytes, turned into text by ByteTools.bytesToString, must parse as an
			// int. For example, "42" gives 42, while "4x" gives the fallback.
			if(TypesVar.isInt(ByteTools.bytesToString(securedValue))){
				MyLog.debug("value=" + TypesVar.intValue(ByteTools.bytesToString(securedValue)));

				secureValue = TypesVar.intValue(ByteTools.bytesToString(securedValue));
			}else{
				MyLog.debug("valueIrError=" +  valueIfError);

				secureValue = valueIfError;
			}
			
		} catch (Exception e) {
			secureValue = valueIfError;
			MyLog.error("valueIrError=" +  valueIfError+ " - error : " + e.toString());

		}
		return secureValue;
	}
	
	
	protected long decryptLong(String value,  long valueIfError ) {
		long secureValue;
		try {
			byte[] securedEncodedValue = Base64.decode(value, Base64.NO_WRAP);
			byte[] securedValue = convert(reader, securedEncodedValue);
			// Same check for long values: text that does not parse as a long gives the fallback.
			if(TypesVar.isLong(ByteTools.bytesToString(securedValue))){
				MyLog.debug("value=" + TypesVar.longValue(ByteTools.bytesToString(securedValue)));

				secureValue = TypesVar.longValue(ByteTools.bytesToString(securedValue));
			}else{
				MyLog.debug("valueIrError=" +  valueIfError);

				secureValue = valueIfError;
			}
			
		} catch (Exception e) {
			secureValue = valueIfError;
			MyLog.error("valueIrError=" +  valueIfError+ " - error : " + e.toString());

		}
		return secureValue;
	}


	private static byte[] convert(Cipher cipher, byte[] bs) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		byte[] converted = null;
		// With a null array no cipher runs, and the UTF-8 bytes of the literal "empty" are
		// returned instead.
		if (bs != null) {
			MyLog.debug("cipher.doFinal(bs)");

			converted = cipher.doFinal(bs);
		} else {
			MyLog.debug("empty.getBytes(ByteTools.CHARSET)");
			String empty = "empty";

			converted = empty.getBytes("UTF-8");
		}


		return converted;
	}




}
