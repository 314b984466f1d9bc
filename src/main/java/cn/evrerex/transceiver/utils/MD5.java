/*
 * Hashes a string's default-charset bytes with MD5 and formats the 16-byte digest as 32 lowercase
 * hex digits, with %032x keeping leading zeros; if hashing throws, the input comes back unchanged.
 */
package cn.evrerex.transceiver.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 
 * @ClassName: MD5 
 * @Description: MD5加密
 */
public class MD5 {
	public String makeMD5(String password) {
        MessageDigest md;
        String pwd;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            pwd = String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            pwd = password;
        }
        return pwd;
    }
}
