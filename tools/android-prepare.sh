#!/usr/bin/env bash
# Build step for Maven, which knows no AAR: unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes on the class path, makes R for the app and every library package
# with aapt, tells Robolectric where the manifest and resources are, and makes the self-signed
# certificate that the server stand-in of the tests serves (never committed).
set -euo pipefail
base=$1
target=$base/target
work=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$work"
res_args=(-S "$base/src/main/res")
pkgs=()
for aar in "$target"/aars/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.brivavio
PROPS
tls=$target/tls
if [ ! -f "$tls/truststore.p12" ]; then
    mkdir -p "$tls"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.lender.example \
        -ext SAN=dns:www.lender.example,dns:localhost,dns:oss-ap-southeast-5.aliyuncs.com,dns:ck-jakarta.oss-ap-southeast-5.aliyuncs.com,ip:127.0.0.1 \
        -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias stub -keystore "$tls/server.p12" -storepass changeit -file "$tls/server.cer"
    keytool -importcert -noprompt -alias stub -file "$tls/server.cer" -keystore "$tls/truststore.p12" \
        -storetype PKCS12 -storepass changeit
fi
