-- LuaML: the vector, quaternion and matrix types Luacuit scripts see.
local M = {}

local function num(v) return type(v) == "number" end

local function field(t, key, index)
  local v = t[key]
  if v == nil then v = t[index] end
  return v
end

local Vector3d = {}
Vector3d.__index = Vector3d
M.Vector3d = Vector3d

function Vector3d.new(x, y, z)
  return setmetatable({ x = x or 0, y = y or 0, z = z or 0 }, Vector3d)
end
setmetatable(Vector3d, { __call = function(_, x, y, z) return Vector3d.new(x, y, z) end })

function Vector3d.__add(a, b) return Vector3d.new(a.x + b.x, a.y + b.y, a.z + b.z) end
function Vector3d.__sub(a, b) return Vector3d.new(a.x - b.x, a.y - b.y, a.z - b.z) end
function Vector3d.__unm(a) return Vector3d.new(-a.x, -a.y, -a.z) end
function Vector3d.__mul(a, b)
  if num(a) then a, b = b, a end
  if not num(b) then error("Vector3d can only be multiplied by a number", 2) end
  return Vector3d.new(a.x * b, a.y * b, a.z * b)
end
function Vector3d.__div(a, s) return Vector3d.new(a.x / s, a.y / s, a.z / s) end
function Vector3d.__eq(a, b) return a.x == b.x and a.y == b.y and a.z == b.z end
function Vector3d.__tostring(a) return string.format("(%g, %g, %g)", a.x, a.y, a.z) end
function Vector3d:dot(o) return self.x * o.x + self.y * o.y + self.z * o.z end
function Vector3d:cross(o)
  return Vector3d.new(self.y * o.z - self.z * o.y, self.z * o.x - self.x * o.z, self.x * o.y - self.y * o.x)
end
function Vector3d:length() return math.sqrt(self:dot(self)) end
function Vector3d:normalize()
  local l = self:length()
  if l == 0 then return Vector3d.new() end
  return self / l
end

local Quaterniond = {}
Quaterniond.__index = Quaterniond
M.Quaterniond = Quaterniond

-- Without arguments this is the identity rotation.
function Quaterniond.new(x, y, z, w)
  return setmetatable({ x = x or 0, y = y or 0, z = z or 0, w = w or 1 }, Quaterniond)
end
setmetatable(Quaterniond, { __call = function(_, x, y, z, w) return Quaterniond.new(x, y, z, w) end })

function Quaterniond.fromAxisAngle(axis, angle)
  local a = axis:normalize()
  local s = math.sin(angle / 2)
  return Quaterniond.new(a.x * s, a.y * s, a.z * s, math.cos(angle / 2))
end
function Quaterniond.__mul(a, b)
  return Quaterniond.new(
    a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
    a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
    a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
    a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z)
end
function Quaterniond.__eq(a, b) return a.x == b.x and a.y == b.y and a.z == b.z and a.w == b.w end
function Quaterniond.__tostring(q) return string.format("(%g, %g, %g, %g)", q.x, q.y, q.z, q.w) end
function Quaterniond:conjugate() return Quaterniond.new(-self.x, -self.y, -self.z, self.w) end
function Quaterniond:length() return math.sqrt(self.x * self.x + self.y * self.y + self.z * self.z + self.w * self.w) end
function Quaterniond:normalize()
  local l = self:length()
  if l == 0 then return Quaterniond.new() end
  return Quaterniond.new(self.x / l, self.y / l, self.z / l, self.w / l)
end
-- Rotates a vector by this (unit) quaternion.
function Quaterniond:transform(v)
  local r = self * Quaterniond.new(v.x, v.y, v.z, 0) * self:conjugate()
  return Vector3d.new(r.x, r.y, r.z)
end

local Matrix3d = {}
Matrix3d.__index = Matrix3d
M.Matrix3d = Matrix3d

-- mCR: column C, row R; without arguments this is the identity.
function Matrix3d.new(m00, m01, m02, m10, m11, m12, m20, m21, m22)
  if m00 == nil then return Matrix3d.new(1, 0, 0, 0, 1, 0, 0, 0, 1) end
  return setmetatable({ m00 = m00, m01 = m01, m02 = m02, m10 = m10, m11 = m11, m12 = m12,
    m20 = m20, m21 = m21, m22 = m22 }, Matrix3d)
end
setmetatable(Matrix3d, { __call = function(_, ...) return Matrix3d.new(...) end })

function Matrix3d.fromQuaternion(q)
  local x, y, z = q:transform(Vector3d.new(1, 0, 0)), q:transform(Vector3d.new(0, 1, 0)), q:transform(Vector3d.new(0, 0, 1))
  return Matrix3d.new(x.x, x.y, x.z, y.x, y.y, y.z, z.x, z.y, z.z)
end
function Matrix3d:transform(v)
  return Vector3d.new(
    self.m00 * v.x + self.m10 * v.y + self.m20 * v.z,
    self.m01 * v.x + self.m11 * v.y + self.m21 * v.z,
    self.m02 * v.x + self.m12 * v.y + self.m22 * v.z)
end
function Matrix3d:transpose()
  return Matrix3d.new(self.m00, self.m10, self.m20, self.m01, self.m11, self.m21, self.m02, self.m12, self.m22)
end
function Matrix3d.__mul(a, b)
  local c0, c1, c2 = a:transform(Vector3d.new(b.m00, b.m01, b.m02)), a:transform(Vector3d.new(b.m10, b.m11, b.m12)),
    a:transform(Vector3d.new(b.m20, b.m21, b.m22))
  return Matrix3d.new(c0.x, c0.y, c0.z, c1.x, c1.y, c1.z, c2.x, c2.y, c2.z)
end

-- The expect helpers accept their type or a plain table of numbers ({x=, y=, z=} or {1, 2, 3}).
function M.expectVector3d(v, role)
  if type(v) == "table" then
    local x, y, z = field(v, "x", 1), field(v, "y", 2), field(v, "z", 3)
    if num(x) and num(y) and num(z) then return Vector3d.new(x, y, z) end
  end
  error((role or "value") .. " must be a Vector3d", 2)
end

function M.expectQuaterniond(v, role)
  if type(v) == "table" then
    local x, y, z, w = field(v, "x", 1), field(v, "y", 2), field(v, "z", 3), field(v, "w", 4)
    if num(x) and num(y) and num(z) and num(w) then return Quaterniond.new(x, y, z, w) end
  end
  error((role or "value") .. " must be a Quaterniond", 2)
end

function M.expectMatrix3d(v, role)
  if getmetatable(v) == Matrix3d then return v end
  error((role or "value") .. " must be a Matrix3d", 2)
end

return M
