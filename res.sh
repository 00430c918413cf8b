#!/bin/sh
# Called by Maven (generate-sources) with $1 = ':'-separated paths of all AAR dependencies.
# Unpacks each AAR into target/aar, its classes.jar into target/classes, links app + AAR res with
# Debian's aapt (API 29) into target/res.apk and compiles one R class per package into target/classes.
set -e; mkdir -p target/classes; cd target; rm -rf aar r; mkdir aar r
S= P=
for f in $(echo "$1" | tr : ' '); do
  d=aar/$(basename "$f" .aar); unzip -qo "$f" -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ -z "$(ls -A $d/res 2>/dev/null)" ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
# aapt 10 knows API 29 only: drop API 31+ folders; rewrite aapt2-only syntax (<macro>, <id>, forward @id,
# % in <dimen>, format= on android: attrs) and API 31's android:lStar (same R field name, local attr)
rm -rf aar/*/res/*-v3[1-9]*
perl -i -pe 'BEGIN { for (glob "aar/*/res/values/values.xml") { open F, $_; /<macro name="(\w+)">([^<]*)</ and $m{$1} = $2 for <F> } }
  s{<macro .*?</macro>}{}g; s{\@macro/(\w+)}{$m{$1}}g; s{<id name=("[^"]+")\s*/>}{<item name=$1 type="id"/>}g; s{"\@id/}{"\@+id/}g;
  s{<dimen name=("\w+")>([\d.]+%)</dimen>}{<item name=$1 type="dimen">$2</item>}g; s{<attr format="\w+" name="android:}{<attr name="android:}g;
  s{<attr name="android:lStar"/>}{<attr format="float" name="android_lStar"/>}g' aar/*/res/*/*.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -m -J r -F res.apk
javac -nowarn -d classes $(find r -name R.java)
