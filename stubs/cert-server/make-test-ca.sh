#!/bin/sh
# Run once, from anywhere: makes the two TEST certificate authorities of the local stand-in
# certificate server (CertServer.java). Not the real issuers' keys; never use them for anything else.
#   public certificates -> com.samsung.gwd/ca/ (read by the certificate dialogs from the bundle)
#   private keys        -> stubs/cert-server/ca/TEST-ONLY-*.key.pem (read by the stand-in server)
set -e
cd "$(dirname "$0")/../.."
mkdir -p com.samsung.gwd/ca stubs/cert-server/ca
ca() {
	openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 7300 -subj "/O=Local test CA/CN=$1" \
		-addext "keyUsage=critical,keyCertSign,cRLSign" \
		-keyout "stubs/cert-server/ca/$2" -out "com.samsung.gwd/ca/$3"
}
ca "Test Author CA (local stand-in)" TEST-ONLY-author-ca.key.pem gear_test_author_CA.cer
ca "Test Distributor CA (local stand-in)" TEST-ONLY-distributor-ca.key.pem samsung_tizen_dev_public2.crt
