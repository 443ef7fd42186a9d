#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks each AAR (classes onto the class paths, res for
# aapt), makes R with Debian's aapt, Robolectric's test config, the hosts file that maps the catalog's
# name to this machine, and the catalog stand-in's key and trust stores with keytool.
# Arguments: project folder, framework-res.apk, store password.
set -e
base=$1 framework=$2 password=$3
mkdir -p classes aar generated-sources/r test-classes/com/android/tools
res=()
for a in aars/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "aar/$n" && mkdir "aar/$n"
  (cd "aar/$n" && jar xf "../../$a")
  (cd classes && jar xf "../aar/$n/classes.jar")
  [ -d "aar/$n/res" ] && res+=(-S "aar/$n/res")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J generated-sources/r -F resources.ap_ \
  --extra-packages androidx.core:androidx.recyclerview:com.bumptech.glide:com.king.app.updater
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.s9h.lionzapps\n' \
  "$base/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
printf '127.0.0.1 www.catalog.example localhost\n' > hosts
if [ ! -f catalog-trust.p12 ]; then
  keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias catalog -dname CN=www.catalog.example \
    -ext SAN=dns:www.catalog.example -keystore catalog-key.p12 -storetype PKCS12 -storepass "$password"
  keytool -exportcert -alias catalog -keystore catalog-key.p12 -storepass "$password" -file catalog.cer
  keytool -importcert -noprompt -alias catalog -file catalog.cer -keystore catalog-trust.p12 -storetype PKCS12 \
    -storepass "$password"
fi
