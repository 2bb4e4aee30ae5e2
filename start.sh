#!/bin/sh
# Signs target/ldapcon.jar (all-permissions needs it) and runs the applet in IcedTea-Web's javaws
cd "$(dirname "$0")" || exit 1
[ -f target/key ] || keytool -genkeypair -keystore target/key -storepass ldapcon -alias ldapcon -dname CN=LDAPcon -keyalg RSA || exit 1
jarsigner -keystore target/key -storepass ldapcon -signedjar target/signed.jar target/ldapcon.jar ldapcon || exit 1
exec javaws -headless -Xtrustall ldapcon.jnlp "$@"
