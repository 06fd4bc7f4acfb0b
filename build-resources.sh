#!/usr/bin/env bash
# Resource step of `mvn test`: packages src/main into target/resources.ap_ with the ids of R.java and
# the npm files that R names; unpacks the classes of the androidx.test:monitor .aar in $1 for surefire.
set -euo pipefail
r=src/main/java/app/emergent/alarmerreader63674dfe/R.java
rm -rf target/res && mkdir -p target && cp -r src/main/res target/res
npm install --ignore-scripts --legacy-peer-deps --no-audit --no-fund
find node_modules -name '*.ttf' -o -name '*.png' | while read -r f; do
  n=$(echo "${f%.*}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  grep -q " $n = " $r || continue
  d=drawable; [[ $f == *.ttf ]] && d=raw
  cp "$f" target/res/$d/$n.${f##*.}
done
awk 'BEGIN { print "<resources>" } / class / { t = $5 } / = / { n = $4; if (t == "style") gsub("_", ".", n)
  printf "<public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", t, n, $6 } END { print "</resources>" }' $r > target/res/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/res -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
unzip -p "$(ls "$1"/androidx/test/monitor/*/*.aar | tail -n 1)" classes.jar > target/monitor.jar
