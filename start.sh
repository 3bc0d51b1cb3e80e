#!/usr/bin/env bash
# Starts the Session Browser in the Eclipse e4 workbench on Equinox, on the current display.
# TOAD_CONNECTIONS names the connections settings file; the workbench keeps its state in run/workspace.
set -euo pipefail
cd "$(dirname "$0")"
bundle=$PWD/target/com.raldaro.toad.ui.sessionbrowser-1.0.0.jar
plugins=$PWD/target/plugins
run=$PWD/run
[ -f "$bundle" ] || mvn -q -B package -DskipTests
mkdir -p "$run/configuration" "$run/batik"
# org.eclipse.e4.ui.css.core needs batik's CSS and SAC as the bundle org.apache.batik.css; Maven has plain jars
(cd "$run/batik"
 for jar in batik-css batik-util batik-i18n batik-constants xml-apis-ext; do unzip -qo "$plugins/$jar"-*.jar -x 'META-INF/*'; done
 { printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\nExport-Package: '
   find org -name '*.class' -printf '%h\n' | sort -u | tr / . | paste -sd, | sed 's/,/;version=1.19.0,\n /g; s/$/;version=1.19.0/'; } > ../batik.mf
 jar cfm "$run/org.apache.batik.css.jar" ../batik.mf org)
bundles=
for jar in "$bundle" "$run/org.apache.batik.css.jar" "$plugins"/*.jar; do
  unzip -p "$jar" META-INF/MANIFEST.MF | grep '^Bundle-SymbolicName' >/dev/null || continue
  case $(basename "$jar") in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) start=@2:start ;;
    org.eclipse.core.runtime-*) start=@start ;;
    *) start= ;;
  esac
  bundles+=${bundles:+,}reference:file:$jar$start
done
cat > "$run/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$(ls "$plugins"/org.eclipse.osgi-*.jar)
eclipse.application=org.eclipse.e4.ui.workbench.swt.E4Application
applicationXMI=com.raldaro.toad.ui.sessionbrowser/Application.e4xmi
INI
exec java -Declipse.e4.inject.javax.warning=false \
  -Dtoad.connections="${TOAD_CONNECTIONS:-$PWD/src/main/resources/connections.properties}" \
  -jar "$plugins"/org.eclipse.equinox.launcher-*.jar -configuration "$run/configuration" -data "$run/workspace" \
  -clean -consoleLog "$@"
