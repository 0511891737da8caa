#!/usr/bin/env bash
# Run by Maven (generate-sources) after the dependency plugin has listed the resolved AARs in
# target/aars-main.txt and target/aars-test.txt. Maven puts no AAR on a class path, so this
# unpacks each one's classes into target/classes (test-only AARs into target/test-classes),
# links the app's resources with every AAR's through aapt into R and target/resources.ap_, and
# tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for list in main test; do
    classes="$t/classes"
    [ "$list" = test ] && classes="$t/test-classes"
    IFS=: read -ra aars < "$t/aars-$list.txt" || true
    for aar in "${aars[@]}"; do
        dir="$t/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 does not read the <id name="x"/> shorthand.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.absolu.video.image.locker
EOF
