#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied into target/aar-main and
# target/aar-test, puts their classes on the compile and test class paths, and makes R for the app and every library,
# and the resource APK that Robolectric reads, with Debian's aapt. It also makes the stand-in servers' certificate.
set -euo pipefail
t=$PWD/target
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in "$t/aar-$kind"/*.aar; do
    d=$t/aars/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qn "$jar" -d "$out"; fi; done
    if [ -d "$d/res" ]; then
      # aapt 1 reads neither aapt2's <id name=""/> nor android:lStar (API 31, newer than its framework-res).
      find "$d/res" -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' -e 's# android:lStar="[^"]*"##g' {} +
      res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  done
done
app_res=(); [ -d src/main/res ] && app_res=(-S src/main/res)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${app_res[@]}" "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.apk" \
  -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.dorviren.kidslearning
EOF

# The certificate that the stand-in update servers (stubs/UpdateServers.java) present for their names,
# and the trust store that the tests' JVM is given.
s=$t/stubs
if [ ! -f "$s/trust.p12" ]; then
  mkdir -p "$s"
  san=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
  keytool -genkeypair -keystore "$s/server.p12" -storetype PKCS12 -storepass changeit -alias stub -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=updates.example -ext "SAN=$san"
  keytool -exportcert -keystore "$s/server.p12" -storepass changeit -alias stub -file "$s/server.cer"
  keytool -importcert -noprompt -keystore "$s/trust.p12" -storetype PKCS12 -storepass changeit -alias stub -file "$s/server.cer"
fi
