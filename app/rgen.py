# Writes one R.java per library package, holding that library's R.txt symbols with the app's
# final ids (from the app's R.txt). Symbols the link no longer has are skipped.
import os, re, sys

app_rtxt, aars, out = sys.argv[1:4]

def symbols(path):
    table = {}
    for line in open(path):
        jtype, kind, name, value = line.strip().split(" ", 3)
        table[(kind, name)] = (jtype, value)
    return table

final = symbols(app_rtxt)
for aar in sorted(os.listdir(aars)):
    rtxt, manifest = os.path.join(aars, aar, "R.txt"), os.path.join(aars, aar, "AndroidManifest.xml")
    if not os.path.exists(rtxt) or not os.path.exists(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    kinds = {}
    for (kind, name) in symbols(rtxt):
        if (kind, name) in final:
            kinds.setdefault(kind, []).append(name)
    lines = ["package %s;" % package, "public final class R {"]
    for kind in sorted(kinds):
        lines.append("  public static final class %s {" % kind)
        for name in sorted(kinds[kind]):
            jtype, value = final[(kind, name)]
            lines.append("    public static final %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(out, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("\n".join(lines) + "\n")
