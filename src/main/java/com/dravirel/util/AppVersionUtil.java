/*
 * Reads the running package's version code and version name, an activity's label resource, and a
 * SHA-1 digest of any installed package's first signing certificate, all through PackageManager.
 * Each method catches lookup failures, prints the stack trace and returns a fallback instead: 1,
 * "", -1 or "". The digest is hex-encoded with RsaUtil.bytesToHex.
 */
package com.dravirel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppVersionUtil {
	public static int getVersionCode(Context context) { 
		// Callers must pass an Activity here; any other Context type makes this cast throw
		// ClassCastException.
		Activity a = (Activity) context;
    	PackageManager pm = a.getPackageManager();
    	// 1 is what callers get when the package lookup throws.
    	int rc = 1;
    	try { 
			PackageInfo pi = pm.getPackageInfo(a.getPackageName(),
					PackageManager.GET_PERMISSIONS|PackageManager.GET_SIGNATURES);
			 rc = pi.versionCode;
		}
		catch (NameNotFoundException e) { 
			e.printStackTrace();
		}
		return rc;
    }
    
    public static String getVersionName(Context context) { 
    	PackageManager pm = context.getPackageManager();
    	// The empty string is the fallback when the package lookup throws.
    	String rs = "";
    	try { 
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS|PackageManager.GET_SIGNATURES);
			 rs = pi.versionName;
		}
		catch (NameNotFoundException e) { 
			e.printStackTrace();
		}
		return rs;
    }
    
    public static int getLabelRes(Activity a) { 
    	// -1 marks a failed lookup, which keeps it apart from a labelRes of 0 for an activity with
    	// no label resource of its own.
    	int rc = -1;
    	PackageManager pm = a.getPackageManager();
    	try { 
			// No flags are requested because only labelRes is read.
			ActivityInfo ai = pm.getActivityInfo(a.getComponentName(), 0);
			 rc = ai.labelRes;
		}
		catch (NameNotFoundException e) { 
			e.printStackTrace();
		}
		return rc;
    }
    
    // SHA-1 of the first signer's certificate as upper-case hex; "" when it cannot be read
    public static String getSignatureDigest(Context ctx, String pkg) { 
    	String dig = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            // Only the first signer is digested; an empty signatures array throws
            // ArrayIndexOutOfBoundsException, which the final catch turns into "".
            byte[] signBytes = signatures[0].toByteArray(); 

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509"); 
            // Parsing and then calling getEncoded means the hash covers the certificate's DER
            // encoding.
            X509Certificate cert =  
                    (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signBytes));    

            // The 20-byte digest becomes 40 hex characters.
            MessageDigest md = MessageDigest.getInstance("SHA"); 
            dig = RsaUtil.bytesToHex(md.digest(cert.getEncoded()));
        } catch (NameNotFoundException e) { 
            e.printStackTrace();
        } catch (CertificateException e)  {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) { 
            e.printStackTrace();
        }
        return dig;
    }
}
