package jib.crypt;

/**
 * AES helper of the library; only its name is used here, as the key of its log switch in MyLog.
 */
public class AESCrypt
{
}
