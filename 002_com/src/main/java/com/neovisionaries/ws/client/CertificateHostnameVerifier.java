/*
 * Checks whether a TLS peer's X.509 certificate was issued for the hostname being connected to.
 * verify takes the first peer certificate and hands it to matchesCertificate, which sends
 * IP-looking hostnames to matchesIpAddress and all other hostnames to matchesDnsName. Both read
 * subject alternative names through getSubjectAltNamesOfType, filtered by a numeric type code. The
 * DNS path compares each name with the wildcard-aware matchesDnsPattern and uses the certificate's
 * most specific CN only when no DNS alternative name exists. The class keeps no mutable state, and
 * because the constructor is private, other code uses the shared INSTANCE.
 */
package com.neovisionaries.ws.client;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

final class CertificateHostnameVerifier implements HostnameVerifier
{
	public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

	/**
	 * Matches strings that look like an IPv6 address (containing ':')
	 * or an IPv4 address (digits and dots only).
	 */
	private static final Pattern IP_ADDRESS_PATTERN = Pattern.compile(
            "([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    /**
     * Subject alternative name type code for a DNS name, compared with the Integer first element
     * of each entry returned by getSubjectAlternativeNames.
     */
    private static final int DNS_NAME_TYPE = 2;

    /**
     * Type code for an IP address entry in the same numbering.
     */
    private static final int IP_ADDRESS_TYPE = 7;

	private CertificateHostnameVerifier()
	{
		// Nothing
	}

	@Override
	public boolean verify(String hostname, SSLSession session)
	{
		try
		{
			// Only the first certificate of the peer chain is checked. An SSLException, including
			// an unverified peer, makes verification return false instead of propagating.
			return matchesCertificate(hostname, (X509Certificate) session.getPeerCertificates()[0]);
		}
		catch (SSLException ex)
		{
			return false;
		}
	}

	/**
     * Does hostname match the SSL certificate?
     *
     * @param hostname
	 *            The hostname to be matched against the SSL certificate.
     * @param certificate
	 *            The SSL certificate to match.
     * @return True if hostname matches certificate.
     */
    public boolean matchesCertificate(String hostname, X509Certificate certificate)
	{
		return isIpAddress(hostname) ? matchesIpAddress(hostname, certificate)
                : matchesDnsName(hostname, certificate);
    }
    
    static boolean isIpAddress(String hostname)
    {
        return IP_ADDRESS_PATTERN.matcher(hostname).matches();
    }

    private boolean matchesIpAddress(String hostname, X509Certificate certificate)
	{
        List subjectAltNames = getSubjectAltNamesOfType(certificate, IP_ADDRESS_TYPE);
        int size = subjectAltNames.size();

        for (int index = 0; index < size; ++index)
		{
			// Addresses are compared as plain strings, ignoring case, without normalizing
			// different spellings of the same address.
			if (hostname.equalsIgnoreCase((String) subjectAltNames.get(index)))
				return true;
        }

        return false;
    }

    private boolean matchesDnsName(String hostname, X509Certificate certificate)
	{
		String normalizedHostname = hostname.toLowerCase(Locale.US);
        boolean hasDnsName = false;
        List subjectAltNames = getSubjectAltNamesOfType(certificate, DNS_NAME_TYPE);
        int size = subjectAltNames.size();

        for (int index = 0; index < size; ++index)
		{
            hasDnsName = true;
			if (matchesDnsPattern(normalizedHostname, (String) subjectAltNames.get(index)))
				return true;
        }

        // The CN fallback applies only when the certificate has no DNS alternative name at all;
        // DNS names that don't match are final even if the CN would match.
        if (!hasDnsName)
		{
            X500Principal subjectPrincipal = certificate.getSubjectX500Principal();
            String cn = new DistinguishedNameParser(subjectPrincipal).findMostSpecific("cn");
			if (cn != null)
				return matchesDnsPattern(normalizedHostname, cn);            
        }

        return false;
    }

    public static List getSubjectAltNames(X509Certificate certificate)
	{
        List subjectAltNames = getSubjectAltNamesOfType(certificate, IP_ADDRESS_TYPE);
        List dnsNames = getSubjectAltNamesOfType(certificate, DNS_NAME_TYPE);
        // IP entries come first, then DNS entries, each group in certificate order.
        List subjectAltNames2 = new ArrayList(subjectAltNames.size() + dnsNames.size());
        subjectAltNames2.addAll(subjectAltNames);
        subjectAltNames2.addAll(dnsNames);
        return subjectAltNames2;
    }
    
    private static List getSubjectAltNamesOfType(X509Certificate certificate, int type)
	{
		List entryList = new ArrayList();

        try
		{
            Collection entries = certificate.getSubjectAlternativeNames();
			if (entries == null)
				return Collections.emptyList();

            Iterator iterator = entries.iterator();

			while (iterator.hasNext())
			{
                List e = (List) iterator.next();
				// Malformed entries, with fewer than two items or a null type, are skipped.
				if (e != null && e.size() >= 2 && (e.get(0) != null))
				{
					if (((Integer) e.get(0)).intValue() == type)
					{
                        String name = (String) e.get(1);
						if (name != null)
                            entryList.add(name);
                    }
                }
            }

            return entryList;
        }
		catch (CertificateParsingException e)
		{
			// A parse failure counts as no alternative names, which sends the DNS path to the CN
			// fallback.
			return Collections.emptyList();
        }
    }
    
	private boolean matchesDnsPattern(String hostname, String pattern)
	{
		// Empty names, names with a leading dot and names with a trailing double dot never match.
		if (hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith(".."))
			return false;

		if (pattern == null || pattern.length() == 0 || pattern.startsWith(".") || pattern.endsWith(".."))
			return false;

		// Both sides get a trailing dot, so "example.com" and "example.com." compare equal.
		if (!hostname.endsWith("."))
			hostname += ".";
		if (!pattern.endsWith("."))
			pattern += ".";

		pattern = pattern.toLowerCase(Locale.US);
		if (!pattern.contains("*"))
		{
			return hostname.equals(pattern);
		}
		else if (pattern.startsWith("*.") && pattern.indexOf('*', 1) == -1)
		{
			// The wildcard must cover at least one character, so "example.com." never matches
			// "*.example.com.".
			if (hostname.length() < pattern.length())
				return false;
			if ("*.".equals(pattern))
				return false;

			// Dropping the star keeps the leading dot, e.g. ".example.com.", so the suffix match
			// starts on a label boundary.
			pattern = pattern.substring(1);
			if (!hostname.endsWith(pattern))
				return false;

			int suffixStartIndexInHostname = hostname.length() - pattern.length();

			if (suffixStartIndexInHostname > 0)
			{
                int lastCharacterOfWildcard = suffixStartIndexInHostname - 1;
				if (hostname.lastIndexOf('.', lastCharacterOfWildcard) != -1)
					return false;
            }

            return true;
        }
        else
            return false;
	}
}
