/*
 * Supplies TLS sockets to Apache HttpClient's connection layer. connectSocket uses a socket from
 * the caller or a fresh one from createSocket, binds it locally if asked, and connects with the
 * connection timeout from HttpParams. It then applies the read timeout. Both createSocket
 * overloads use one SSLContext, which getSslContext builds on first use and keeps in sslContext,
 * so every socket of one instance shares it.
 */
package com.dravirel.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Socket factory for Apache HttpClient that makes TLS sockets from one lazily built SSLContext.
 */
public class TlsSocketFactory implements LayeredSocketFactory,SocketFactory{
	
	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, UnknownHostException, ConnectTimeoutException {
		// Both values are in milliseconds: connTimeout limits the connect, and soTimeout limits
		// each later read.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		// The host name is resolved here; an unresolvable name leaves the address unresolved, and
		// connect then throws.
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in must already be an SSLSocket, or the cast throws ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock
				: createSocket());

		// Binds only when a local address or a positive port is requested; a negative port then
		// becomes 0, meaning any.
		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0) {
				localPort = 0; // indicates "any"
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsock.bind(isa);
		}

		// A timeout of 0 from params means wait without limit, per java.net.Socket.
		sslsock.connect(remoteAddress, connTimeout);
		// Set only after connect, so the connect wait depends on connTimeout alone.
		sslsock.setSoTimeout(soTimeout);
		return sslsock;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket; connectSocket connects it afterwards.
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(final Socket socket, final String host,
			final int port, final boolean autoClose) throws IOException,
			UnknownHostException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one beneath it.
		return getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
	}

	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		// Reports every socket as secure, whatever it is.
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		// All instances are equal and hash alike, so any two can stand in for each other in a
		// scheme registry.
		return obj != null && obj.getClass().equals(TlsSocketFactory.class);
	}

	@Override
	public int hashCode() {
		// Matches equals: every instance returns the class's hash.
		return TlsSocketFactory.class.hashCode();
	}

	/**
	 * The lazily created SSL context
	 */
	private SSLContext sslContext = null;

	/**
	 * Set up a TLS context that verifies peer certificate chains with the
	 * platform's default trust managers.
	 * 
	 * @return a TLS context
	 */
	private static SSLContext createSslContext() throws IOException {
		try {
			// A missing TLS provider or a failing init throws here; the catch below turns it into
			// an IOException.
			SSLContext ctx = SSLContext.getInstance("TLS");
			// Null arguments select the default key managers, trust managers and random source.
			ctx.init(null, null, null);
			return ctx;
		} catch (Exception e) {
			// Only the message survives; the cause is not attached.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Lazy-load the SSL context
	 * 
	 * @return the current SSLContext
	 */
	private SSLContext getSslContext() throws IOException {
		if (null == sslContext) {
			// Built once per instance and reused after that; if the build fails the field stays
			// null, so the next call tries again.
			sslContext = createSslContext();
		}
		return sslContext;
	}
}
