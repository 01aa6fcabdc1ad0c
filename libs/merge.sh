#!/usr/bin/env bash
# Unzips each copied AAR into target/aars/<name>/ (res, R.txt, manifest for aapt) and merges the
# classes of every AAR and jar into this module's target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aars classes
for f in libs/*; do
  name=$(basename "${f%.*}")
  case "$f" in
    *.aar)
      rm -rf "aars/$name" && mkdir -p "aars/$name" && unzip -qo "$f" -d "aars/$name"
      for j in "aars/$name/classes.jar" "aars/$name"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
      done ;;
    *.jar) unzip -qo "$f" -d classes ;;
  esac
done
rm -f classes/module-info.class classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA
