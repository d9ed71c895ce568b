#!/bin/sh
set -e
b=build/l
c=node_modules/@capacitor/android/capacitor/src/main
npm i --no-package-lock
java -jar /usr/share/java/ivy.jar -warn -ivy ivy.xml -types jar aar bundle -retrieve "$b/[artifact]-[revision].[ext]"
P=
for a in $b/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ ! -d $d/res ]||aapt2 compile --dir $d/res -o $d.zip
done
aapt2 compile --dir $c/res -o $b/c.zip
aapt2 compile --dir src/main/res -o $b/a.zip
awk '/class/{t=$5}/=0x/{split($4,a,/[=;]/);n=a[1];if(t=="style")gsub("_",".",n);print"com.talmefen.chineasy.pt:"t"/"n"="a[2]}' src/main/java/com/talmefen/chineasy/pt/R.java >build/ids
aapt2 link -o build/app.apk -I $b/android-all-14-robolectric-10818077.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $c/assets --java build/g --custom-package com.getcapacitor.android --extra-packages ${P#:} --stable-ids build/ids --target-sdk-version 35 $b/*.zip
J=$(find $b -name '*.jar'|tr '\n' :)
javac -d build/o -cp $J $(find $c/java build/g src -name '*.java')
java -cp build/o:src/test/resources:$J org.junit.runner.JUnitCore com.talmefen.chineasy.pt.MainActivityTest
