/*
 * Builds RSA keys from decimal modulus and exponent strings, and encrypts and decrypts text with
 * RSA/ECB/PKCS1Padding, carrying ciphertext as upper-case hex. Encryption splits the text into
 * chunks that fit one padded block and joins each block's hex; decryption packs the hex back into
 * bytes, splits them at modulus length and decrypts block by block. The one-argument encrypt and
 * decrypt use the class's built-in modulus. bytesToHex is also used by AppVersionUtil for
 * certificate digests.
 */
package com.dravirel.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

public class RsaUtil { 
	private static String modulus= "121868121573331140267199684160936039110268093609661073853220958092745136931478788083271565378084783894283978809396388596860890561531723467796299866650265800259913345009640066933736218075882478343942654812976302216961186919563746399626661940637808559923948724148408076079458208013474526966624163559532213257237";
	private static String publicExponent = "65537";
	 
	/**
	 * The keys come back as Objects under "public" and "private", so callers cast them; with 1024
	 * bits, encrypt's chunk limit is 128-11 = 117 bytes.
	 */
	public static HashMap<String, Object> generateKeyPairs() throws NoSuchAlgorithmException { 
		HashMap<String, Object> hm = new HashMap<String, Object>(); 
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);  
		KeyPair kp = kpg.generateKeyPair();
		RSAPublicKey puk = (RSAPublicKey) kp.getPublic();  
		RSAPrivateKey prk = (RSAPrivateKey) kp.getPrivate();  
		hm.put("public", puk);
		hm.put("private", prk);
		return hm;
	}
	
	/**
	 * Both strings are parsed as base-10 BigIntegers; any failure, such as null, non-digits or a
	 * rejected spec, is printed and null is returned.
	 */
	public static RSAPublicKey buildPublicKey(String modulus, String publicExponent) { 
		RSAPublicKey puk = null; 
		try { 
			BigInteger bimod = new BigInteger(modulus);//模值  
			BigInteger biex = new BigInteger(publicExponent);//公钥指数  
				
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");   
			RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(bimod, biex);  
			puk = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);  
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return puk;
	}
	/**
	 * Same parsing and null-on-failure rules as buildPublicKey.
	 */
	public static RSAPrivateKey buildPrivateKey(String modulus, String privateExponent) { 
		RSAPrivateKey prk = null; 
		try { 
			BigInteger bimod = new BigInteger(modulus);//模值  
			BigInteger biex = new BigInteger(privateExponent);//私钥指数  
				
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");   
			RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(bimod, biex);  
			prk = (RSAPrivateKey) keyFactory.generatePrivate(privateKeySpec);  
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return prk;
	}
	
	public static String encrypt(String clearText) throws Exception { 
		// 加密时超过117字节就报错。为此采用分段加密的办法来加密
		return encrypt(clearText, buildPublicKey(modulus, publicExponent));
	}
	
	public static String encrypt(String clearText, RSAPublicKey puk) throws Exception{  
        Cipher cipher=Cipher.getInstance("RSA/ECB/PKCS1Padding");  
        cipher.init(Cipher.ENCRYPT_MODE, puk);
         
		int len = puk.getModulus().bitLength()/8-11;//PKCS1 padding takes 11 bytes
        // Each block takes as many whole chars as fit in len bytes of getBytes(): len chars
        // while each char encodes to one byte, fewer for multi-byte chars.
		String cipherHex = "";
		byte[] block;
		// An empty clearText skips the loop and returns "".
		for (int start = 0, end; start < clearText.length(); start = end) {
			end = Math.min(start + len, clearText.length());
			// Stepping back while the char at end is a low surrogate keeps each surrogate pair
			// within one block.
			while (clearText.substring(start, end).getBytes().length > len
					|| (end < clearText.length() && Character.isLowSurrogate(clearText.charAt(end))))
				end--;
			// getBytes uses the platform default charset, the same one decrypt's new String relies
			// on.
			block = cipher.doFinal(clearText.substring(start, end).getBytes());
			// Each block yields modulus-length bytes, 128 for 1024 bits, so 256 hex chars. A
			// 250-char ASCII text splits 117+117+16, giving three blocks and 768 hex chars.
			cipherHex += bytesToHex(block);
		}
        return cipherHex;
	} 
	
	public static String decrypt(String cipherText) { 
		return decrypt(cipherText, buildPrivateKey(modulus, publicExponent));
		
	}
	/**
	 * Any failure, whether a bad key, bad hex or a block that fails its padding check, is printed
	 * and returns "", discarding text from earlier blocks.
	 */
	public static String decrypt(String cipherText, RSAPrivateKey prk) {	
		String clear = "";
		try { 
	        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
			cipher.init(Cipher.DECRYPT_MODE, prk);
		
			int len = prk.getModulus().bitLength()/8;
			byte[] datas = cipherText.getBytes(); 
			//先把hex数据转为byte array
			byte[] bs = packHexBytes(datas, datas.length);
			// Two hex characters make one byte, so 768 hex characters become 384 bytes and three
			// 128-byte blocks.
			byte[][] blocks = splitBytes(bs, len);
			for (byte[] block : blocks) { 
				// Blocks decrypt independently, and their strings are joined in order.
				clear += new String(cipher.doFinal(block));
			}
		} catch (Exception e) {
			e.printStackTrace();
			clear = "";
		}
		return clear;	
	}
	
	/**
	 * Packs pairs of hex characters into bytes, high nibble first: '4','A' gives 0x4A. abyte_len
	 * is expected to be even.
	 */
	public static byte[] packHexBytes(byte[] a, int abyte_len) {
		int blen = abyte_len/2;
		byte[] b = new byte[blen];
		int j, k; 
		j = 0;
		for (int i=0; i<(abyte_len+1)/2; i++) { 
			b[i] = hexCharToNibble(a[j++]);
			if (j>=abyte_len) { 
				k = 0;
			} else  { 
				k=hexCharToNibble(a[j++]);
			}
			// The byte cast leaves values above 0x7F as negative bytes, such as 0xFF as -1.
			b[i] = (byte) (k + (b[i]<<4));
		}
		return b;
	}
	/**
	 * Both cases of A-F are accepted; any other byte has '0' subtracted, giving a value outside
	 * 0-15 rather than an error.
	 */
	public static byte hexCharToNibble(byte a_byte) { 
		byte b;
		if (a_byte>='0'&&a_byte<='9')
			b = (byte) (a_byte-'0');
		else if (a_byte>='A'&&a_byte<='F') 
			b = (byte) (a_byte-'A'+10);
		else if (a_byte>='a'&&a_byte<='f')
			b = (byte) (a_byte-'a'+10);
		else 
			b = (byte) (a_byte-'0');
		return b;
	}
	
	/**
	 * Each byte gives two upper-case digits, high nibble first: 0x4A gives "4A" and -1 gives "FF".
	 * Masking with 0xf0 before the shift keeps sign extension out of the high digit.
	 */
	public static String bytesToHex(byte[] bytes) { 
		char[] hex = new char[bytes.length*2];
		for (int i=0; i<bytes.length; i++) { 
			hex[i*2] = (char) ((bytes[i]&0xf0)>>4&0x0f);
			if (hex[i*2]>9) 
				hex[i*2] += 'A'-10;
			else 
				hex[i*2] += '0';
			hex[i*2+1] = (char) (bytes[i]&0x0f); 
			if (hex[i*2+1]>9)
				hex[i*2+1] += 'A'-10;
			else
				hex[i*2+1] += '0';
		}
		return new String(hex);
	}
	/**
	 * Cuts s into len-char pieces with a shorter last piece: 10 characters with len 4 give 4, 4
	 * and 2. len must be positive.
	 */
	public static String[] splitString(String s, int len) 
	{ 
		int x = s.length() / len; 
		int y = s.length() % len; 
		int z = 0; 
		if (y!=0) 
		{ 
			z = 1; 
		} 
		String[] ss = new String[x+z]; 
		String str = ""; 
		for (int i=0; i<x+z; i++) 
		{ 
			if (i==x+z-1 && y!=0) 
			{ 
				str = s.substring(i*len, i*len+y); 
			} 
			else 
			{ 
				str = s.substring(i*len, i*len+len); 
			} 
			ss[i]=str; 
		} 
		return ss;  
	} 
	/**
	 * Unlike splitString, every chunk is len bytes long, and a short last chunk is zero-filled:
	 * 300 bytes with len 128 give 128, 128, then 44 bytes followed by 84 zeros.
	 */
	public static byte[][] splitBytes(byte[] ss,  int len)
	{ 
		int x = ss.length/len; 
		int y = ss.length%len; 
		int z = 0; 
		if(y!=0) { 
			z = 1; 
		} 
		byte[][] bs = new byte[x+z][];
		for (int i=0; i<x+z; i++) {
			byte[] ib = new byte[len];
			if (i==x+z-1 && y!=0) {
				System.arraycopy(ss, i*len, ib, 0, y);
			} else 				
				System.arraycopy(ss, i*len, ib, 0, len);
			bs[i] = ib;
		}
		return bs; 
	}
	
	/**
	 * Builds keys from literal strings, then runs one encryption and one decryption of a fixed hex
	 * ciphertext. Both results are discarded, and decrypt swallows its own errors, so only an
	 * exception escaping encrypt makes this fail.
	 */
	public static void selfTest() throws Exception { 
		String modu="92526228923818230433865288083432544992839376324035933541905810508063682101419197838567372879972774890532714397642423512208657689147919031026620753365382234299992809936221941053643873892158371420153224391221211067009892021094953087762705468350241741745038255169519150040849938682803237092618728155017227231771";
		String pubex="65537";
		String prvex="<RSA_PRIVATE_EXPONENT>";
		RSAPublicKey puk = buildPublicKey(modu, pubex);
		RSAPrivateKey prk = buildPrivateKey(modu, prvex);
		encrypt("111111", puk);
		decrypt("035362204BAF11B93F86CEE1D1D7A9384E35F609ADFCF94E4FBF2D3066A0A00DDCD92D2E649EE8D147D6EDFD8D671C0B4B5A8D437DC49C61A68B3E325E37D8990618D7C109EF1DB7F3C99F901221B5122C4FED6A0185FF29A1A6CD2A05ABC37324058BDF8318D8B330DEE7B081BCF8F62C5390372BC8B586483171378381F41A", prk);
	}
}
