# Unpacks the AARs and links their res/ with the app's.
set -e
cd target
for a in dependency/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  $(printf ' -S %s' dependency/*/res) -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.talrilor.indoor -J classes -F app.apk --extra-packages \
  $(grep -ho 'package="[^"]*' dependency/*/AndroidManifest.xml | cut -c10- | paste -sd:)
javac -d classes $(find classes -name R.java)
