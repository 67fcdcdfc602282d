/*
 * Produces Ed25519 signatures for the Nimbus JOSE library through its JWSSigner interface, using
 * the standard java.security Signature API. Only EdDSA is advertised as supported. A new default
 * JCA context is returned on each call.
 */
package app.coinbase;

import coinbase.CoinbaseDelegate;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.jca.JCAContext;
import com.nimbusds.jose.util.Base64URL;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Set;

class Ed25519JwsSigner implements JWSSigner {
	final PrivateKey privateKey;
	
	Ed25519JwsSigner(CoinbaseDelegate service, PrivateKey pkey) {
		this.privateKey = pkey;
	}
	
	@Override
	public Base64URL sign(JWSHeader header, byte[] signingInput) throws JOSEException {
        try {
            // A new Signature object is created on each call, so calls share no signing state, and
            // any provider or key error is wrapped in JOSEException.
            Signature signature = Signature.getInstance("Ed25519");
            signature.initSign(privateKey);
            signature.update(signingInput);
            byte[] signatureBytes = signature.sign();
            // The raw signature bytes are base64url-encoded, which is the form a JWS signature
            // segment takes.
            return Base64URL.encode(signatureBytes);
        }
        catch (Exception e) {
            throw new JOSEException(e.getMessage(), e);
        }
    }
	
	@Override
	public Set supportedJWSAlgorithms() {
		return Set.of(JWSAlgorithm.EdDSA);
	}
	
	@Override
	public JCAContext getJCAContext() {
		return new JCAContext();
	}			
}
